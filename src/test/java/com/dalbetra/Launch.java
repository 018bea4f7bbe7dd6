/*
 * Runs the app from IntroActivity to the main screen against a local ShopServer and prints the
 * push question, the toast on Yes, the tab labels and each product row. Its static helpers serve
 * the other tests too. startServer() runs before any activity is built, and openMain() once the
 * intro has its answer or has skipped the question. waitFor() is used wherever background work
 * must post its results to the main thread.
 */
package com.dalbetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import appadmin.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/**
 * The start: the app run in Robolectric as its users run it, from IntroActivity, against the shop
 * server stand-in on 127.0.0.1. Run it with mvn test -Dtest=Launch (-Dpush=yes answers the push
 * question "Yes"). It prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        ShopServer server = startServer();
        try {
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("Intro asks: " + shadowOf(question).getMessage());
            // Only the exact value "yes" answers Yes, and its button is the negative one, as in
            // IntroTest. An absent or other value presses the positive button, No.
            boolean yes = "yes".equals(System.getProperty("push"));
            question.getButton(yes ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (yes) {
                // register() only records the REGISTRATION intent as a started service, so it is
                // run here by hand. The idle lets the service's toast reach the main thread.
                Intent registration = shadowOf(intro.getApplication()).getNextStartedService();
                Robolectric.buildIntentService(GCMIntentService.class, registration).handleIntent();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            MainActivity activity = openMain(intro);
            waitFor(() -> !activity.requesting);
            ListView list = (ListView) ProductListTest.find((ViewGroup) activity.findViewById(android.R.id.content), ListView.class);
            // The rows' images load in the background; the server stays up until they are in.
            waitFor(() -> IntStream.range(0, list.getChildCount()).allMatch(i -> ((ImageView) list.getChildAt(i).findViewWithTag("productImg")).getDrawable() != null));
            System.out.println("Tabs: " + activity.getString(R.string.SaleProduct) + (activity.saleToggle.isChecked() ? " (open)" : "")
                    + " | " + activity.getString(R.string.Shop) + (activity.infoToggle.isChecked() ? " (open)" : ""));
            for (int i = 0; i < activity.adapter.getCount(); i++) {
                Product p = (Product) activity.adapter.getItem(i);
                // Type 1 prints as hot and type 2 as new, the badges ProductListTest expects on
                // rows 0 and 1. Any other type prints as -.
                System.out.println(p.getTitle() + " | " + p.getDescription() + " | " + p.getDiscountRate() + " | "
                        + p.getPrice() + " | " + p.getSalePrice() + " | " + (p.getType() == 1 ? "hot" : p.getType() == 2 ? "new" : "-"));
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the shop server stand-in on a free port and points the app's settings at it. */
    static ShopServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, which base() reads back. The properties are
        // JVM-wide, so each new server replaces the previous one in the app's settings.
        ShopServer server = new ShopServer(0);
        System.setProperty("dalbetra.server", server.base());
        System.setProperty("dalbetra.images", server.base());
        return server;
    }

    /** Lets the intro's delay pass, then starts the MainActivity that it asked for and gives it window focus. */
    static MainActivity openMain(IntroActivity intro) {
        // 500 ms covers the intro's delayed start that IntroTest checks. On the No path,
        // MainActivity is already queued before this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(intro).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        main.windowFocusChanged(true);
        return main.get();
    }

    /** Runs the main looper until the condition holds, as the device's main thread would. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 s of wall time, and expiry returns without failing, so the caller's
        // asserts fail instead. A condition that already holds returns without idling. Otherwise
        // each 20 ms sleep gives background threads time, and the idle runs what they posted.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
