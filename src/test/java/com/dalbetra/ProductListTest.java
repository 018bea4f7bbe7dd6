/*
 * Tests MainActivity's product list, tabs, web view, back button, error dialog and loading overlay
 * against the local ShopServer catalogue. start() marks the push question as answered, so the
 * intro opens main without a dialog, and then waits for the first page. The tests drive the views
 * and read MainActivity's adapter, offset, requesting and tab fields to check the outcome.
 */
package com.dalbetra;

import static com.dalbetra.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appadmin.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    ShopServer server;
    MainActivity activity;
    ListView list;

    @Before
    public void start() throws Exception {
        server = Launch.startServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("Dalbetra", 0).edit().putString("push_check", "yes").commit();
        activity = Launch.openMain(Robolectric.buildActivity(IntroActivity.class).setup().get());
        list = (ListView) find((ViewGroup) activity.findViewById(android.R.id.content), ListView.class);
        waitFor(() -> !activity.requesting);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Searches depth-first in child order. A child of the type is returned before its own children
     * are searched, so a matching ViewGroup such as the ListView is found whole. Returns null when
     * nothing matches.
     */
    static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Leaves the list for tab 2 and comes back, which reloads it from offset 0 against the given server. */
    void reloadFrom(String base) throws Exception {
        System.setProperty("dalbetra.server", base);
        activity.infoToggle.performClick();
        activity.saleToggle.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /** A one-answer server that gives the same body to every request. */
    static HttpServer answering(String body) throws Exception {
        // Every path gets status 200 and the same body. The length sent is body.length() in chars,
        // which equals the byte count only for ASCII bodies like the ones passed here.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        fake.start();
        return fake;
    }

    @Test
    public void firstPageShowsRowsWithTheirImages() throws Exception {
        // The first page has 5 rows. The overlay that covered the load lives in the latest
        // Dialog's window and is now hidden.
        assertEquals(5, activity.adapter.getCount());
        assertFalse(activity.loadingOverlay.isShown());
        assertEquals(activity.loadingOverlay.getRootView(), ShadowDialog.getLatestDialog().getWindow().getDecorView());
        View row = list.getChildAt(1);
        assertEquals("Canvas Tote", ((TextView) row.findViewWithTag("titleTxt")).getText().toString());
        assertEquals("Sturdy bag for every day.", ((TextView) row.findViewWithTag("descTxt")).getText().toString());
        assertEquals("20%", ((TextView) row.findViewWithTag("discountTxt")).getText().toString());
        assertEquals("2500\u5186", ((TextView) row.findViewWithTag("priceTxt")).getText().toString());
        assertEquals("2000\u5186", ((TextView) row.findViewWithTag("saleTxt")).getText().toString());
        assertEquals(R.drawable.new_text, shadowOf(((ImageView) row.findViewWithTag("typeImg")).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.hot, shadowOf(((ImageView) list.getChildAt(0).findViewWithTag("typeImg")).getBackground()).getCreatedFromResId());
        ImageView image = (ImageView) row.findViewWithTag("productImg");
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, ((TextView) row.findViewWithTag("titleTxt")).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        // Row 0's view, which holds the hot badge, is passed as the convertView for position 3, so
        // getView must clear the badge rather than keep it. This rebinds row 0's own view, which
        // is why it comes last.
        View reused = activity.adapter.getView(3, list.getChildAt(0), list);
        assertNull("a row reused for a product without a badge keeps none", ((ImageView) reused.findViewWithTag("typeImg")).getBackground());
    }

    @Test
    public void lastRowLoadsNextPageUntilShortPage() throws Exception {
        // Showing row 4, the last, asks for the next page. Offset 5 with a page of 5 gives
        // catalogue items 5 and 6, so the count goes from 5 to 7. That page held 2 rows, fewer
        // than 5, so reaching row 6 must start nothing: offset stays 5 and requesting stays false.
        list.setSelection(4);
        waitFor(() -> activity.adapter.getCount() == 7 && !activity.requesting);
        assertEquals(5, activity.offset);
        assertEquals("Denim Cap", ((Product) activity.adapter.getItem(6)).getTitle());
        list.setSelection(6);
        idle(200);
        assertEquals(5, activity.offset);
        assertFalse(activity.requesting);
    }

    @Test
    public void tappedRowOpensItsPageOnTabTwo() {
        // Row 2's product page loads in the web view and the screen moves to tab 2, hiding the
        // list.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("http://shop.example/item/3.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(2, activity.tab);
        assertTrue(activity.infoToggle.isChecked());
        assertFalse(activity.saleToggle.isChecked());
        assertFalse(list.isShown());
    }

    @Test
    public void tabsSwitchBetweenHomepageAndReloadedList() throws Exception {
        activity.saleToggle.performClick();
        assertFalse("tapping the active tab reloads nothing", activity.requesting);
        activity.infoToggle.performClick();
        assertEquals(activity.getString(R.string.Dalbetra_hompage), shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.isShown());
        // Tapping tab 2 while it is already active must leave this page in place rather than
        // reload the homepage.
        activity.webView.loadUrl("about:blank");
        activity.infoToggle.performClick();
        assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());
        // offset is set by hand so that the reset to 0 on returning to tab 1 shows. requesting is
        // already true when performClick returns.
        activity.offset = 5;
        activity.saleToggle.performClick();
        assertTrue(activity.requesting);
        assertEquals(0, activity.offset);
        waitFor(() -> !activity.requesting);
        assertEquals(5, activity.adapter.getCount());
        assertTrue(list.isShown());
    }

    @Test
    public void backGoesBackInWebHistoryOnTabTwoOnly() {
        // The first ImageButton in the content is taken as the back button. Two history entries
        // give the web view a page to go back to, and the tap on tab 1 must leave that history
        // alone.
        View back = find((ViewGroup) activity.findViewById(android.R.id.content), ImageButton.class);
        activity.infoToggle.performClick();
        shadowOf(activity.webView).pushEntryToHistory(activity.getString(R.string.Dalbetra_hompage));
        shadowOf(activity.webView).pushEntryToHistory("http://shop.example/item/1.html");
        activity.saleToggle.performClick();
        back.performClick();
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());
        activity.infoToggle.performClick();
        back.performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    }

    @Test
    public void networkErrorsShowTheDialogAndDropTheOverlay() throws Exception {
        String expected = Html.fromHtml(activity.getString(R.string.Network_Error)).toString();
        // A JSON answer whose CODE is 0 (ShopServer sends 1) and a body that is not JSON must both
        // end in the same dialog. Each body doubles as the assertion message, so a failure names
        // it.
        for (String body : new String[] {"{\"RESULT\":{\"CODE\":0},\"DATA_SET\":[]}", "<html>busy</html>"}) {
            HttpServer fake = answering(body);
            ShadowDialog.reset();
            reloadFrom("http://127.0.0.1:" + fake.getAddress().getPort());
            fake.stop(0);
            waitFor(() -> !activity.loadingOverlay.isShown());
            assertEquals(body, expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(body, activity.loadingOverlay.isShown());
        }
        // With ShopServer stopped, the reload cannot connect, and that failure must show the same
        // dialog.
        server.stop();
        ShadowDialog.reset();
        reloadFrom(server.base());
        waitFor(() -> !activity.loadingOverlay.isShown());
        assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.loadingOverlay.isShown());
    }

    @Test
    public void loadingOverlayBackKeyAsksBeforeStopping() {
        LoadingOverlay overlay = activity.loadingOverlay;
        overlay.show(false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Down and up are sent as one key press. The negative answer keeps the overlay up, as the
        // next round's isShowing check proves. The positive answer closes it, once idle(0) runs
        // what the click posted.
        for (int answer : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Stop Loading ?", shadowOf(question).getMessage().toString());
            assertTrue(dialog.isShowing());
            question.getButton(answer).performClick();
            idle(0);
        }
        assertFalse(dialog.isShowing());
    }
}
