/*
 * Main screen with two tabs over one content area: a product ListView fed page by page from the
 * app server, and a WebView for the homepage or other pages. onCreate registers a receiver for
 * display-action broadcasts, builds every view in design coordinates through ViewFactory, and
 * binds the tab and back listeners. The first product page is requested only when the window first
 * gains focus. The paging fields offset, limit, loading and requesting are package-visible and are
 * handed, together with this activity, to the scroll listener and the response handler.
 */
package com.dalbetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
    String tag = getClass().getSimpleName();

    ToggleButton saleToggle, infoToggle;
    LoadingOverlay loadingOverlay;
    private ImageButton backButton;
    Activity activity;
    private ListView listView;

    private ArrayList items;
    ProductAdapter adapter;
    WebView webView;

    /**
     * tab is 1 for the product list and 2 for the web page, as set by buildLayout and showWebPage.
     */
    int tab = 1;
    /**
     * offset is the index of the first product to request. showProductList resets it to 0, which
     * makes loadProducts clear the adapter; limit is the page size sent with each request.
     */
    int offset = 0;
    int limit = 5;
    /**
     * requesting is set true at the start of every loadProducts call; loading is cleared by
     * showProductList.
     */
    boolean loading = false;
    boolean requesting = true;

    /**
     * Downloaded images keyed by URL, shared with ProductAdapter for the life of the activity.
     */
    private HashMap imageCache = new HashMap();

    private FrameLayout root;
    private FrameLayout.LayoutParams params;

    private final BroadcastReceiver messageReceiver = new ToastReceiver2(this);
    private AbsListView.OnScrollListener scrollListener = new EndlessScrollListener(this);
    boolean initialized = false;


    private void buildLayout() {
        // Layout uses the 480x800 design space of ScreenInfo, and scaleWidth and scaleHeight
        // convert it to pixels; the title bar takes the top 75 design units.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewFactory.scaleHeight(75), Gravity.TOP);
        params.leftMargin = 0;
        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.title);
        root.addView(iv, params);

        ViewFactory.addSimpleTextView(root, "shop.example", 18, Color.BLACK, true, 0, 20, Gravity.CENTER_HORIZONTAL);

        // The params field is reassigned to a fresh LayoutParams before each view is added, so
        // earlier views keep their own.
        params = new FrameLayout.LayoutParams(ViewFactory.scaleWidth(65), ViewFactory.scaleHeight(65), Gravity.FILL);
        params.leftMargin = ViewFactory.scaleWidth(10);
        params.topMargin = ViewFactory.scaleHeight(5);

        backButton = new ImageButton(this);
        backButton.setBackgroundDrawable(ViewFactory.createButtonDrawable(this, R.drawable.bt_before, R.drawable.bt_before_over));
        root.addView(backButton, params);

        // The tab buttons each take half the real screen width and sit directly below the 75-unit
        // title bar, 70 units tall.
        params = new FrameLayout.LayoutParams(ScreenInfo.getWidth() / 2, ViewFactory.scaleHeight(70), Gravity.FILL);
        params.leftMargin = 0;
        params.topMargin = ViewFactory.scaleHeight(75);

        saleToggle = new ToggleButton(this);
        saleToggle.setText("");
        saleToggle.setTextOn("");
        saleToggle.setTextOff("");
        saleToggle.setBackgroundDrawable(ViewFactory.createCheckedDrawable(this, R.drawable.menu_shop, R.drawable.menu_shop_over));
        root.addView(saleToggle, params);

        params = new FrameLayout.LayoutParams(ScreenInfo.getWidth() / 2, ViewFactory.scaleHeight(70), Gravity.FILL);
        params.leftMargin = ScreenInfo.getWidth() / 2;
        params.topMargin = ViewFactory.scaleHeight(75);

        infoToggle = new ToggleButton(this);
        infoToggle.setText("");
        infoToggle.setTextOn("");
        infoToggle.setTextOff("");
        infoToggle.setBackgroundDrawable(ViewFactory.createCheckedDrawable(this, R.drawable.menu_info, R.drawable.menu_info_over));
        root.addView(infoToggle, params);

        // Starts on the product tab; the checked state picks each toggle's image through
        // createCheckedDrawable.
        this.tab = 1;
        saleToggle.setChecked(true);
        infoToggle.setChecked(false);

        // These labels cover the same 75 to 145 band as the toggles. Using x 1 rather than 0 keeps
        // addTextView from replacing the left margin with horizontal centring.
        ViewFactory.addTextView(root, getString(R.string.SaleProduct), 14, Color.BLACK, Typeface.SANS_SERIF, true, true, Gravity.CENTER,
                1, 75, ScreenInfo.designWidth / 2, 70);
        ViewFactory.addTextView(root, getString(R.string.Shop), 14, Color.BLACK, Typeface.SANS_SERIF, true, true, Gravity.CENTER,
                ScreenInfo.designWidth / 2, 75, ScreenInfo.designWidth / 2, 70);

        int height = ScreenInfo.getHeight() - ItemBuffer.getHeaderHeight() - ViewFactory.scaleHeight(145);

        // The list and the WebView share these params: full size, with a top margin of 145 design
        // units at the bottom of the tab row, so one replaces the other purely by visibility.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);
        params.leftMargin = 0;
        params.topMargin = ViewFactory.scaleHeight(145);

        this.webView = new WebView(this);
        this.webView.setBackgroundColor(Color.WHITE);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setWebViewClient(new WebPageClient(this));
        this.webView.setLayoutParams(params);
        root.addView(this.webView);
        // The WebView starts hidden, so the list is the initial content.
        this.webView.setVisibility(View.GONE);

        this.items = new ArrayList();

        this.listView = new ListView(this);
        this.listView.setBackgroundColor(Color.WHITE);
        this.listView.setCacheColorHint(Color.TRANSPARENT);
        this.listView.setDivider(new ColorDrawable(Color.BLACK));
        this.listView.setDividerHeight(1);
        this.listView.setSoundEffectsEnabled(false);
        this.listView.setFocusable(false);
        this.listView.setLayoutParams(params);

        root.addView(this.listView);

        // The adapter wraps the same items list and image cache, so loadProducts clears the rows
        // through adapter.clear.
        adapter = new ProductAdapter(this, this.items, imageCache);
        this.listView.setAdapter(adapter);

        // create the loading overlay
        loadingOverlay = new LoadingOverlay(this);
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        this.listView.setOnScrollListener(this.scrollListener);
    }

    /**
     * Switches to tab 2 and loads any given URL, swapping visibility so only the WebView shows.
     */
    final void showWebPage(String url) {
        this.tab = 2;
        this.saleToggle.setChecked(false);
        this.infoToggle.setChecked(true);
        this.webView.loadUrl(url);
        this.webView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        this.saleToggle.setOnClickListener(new TabOneClickListener(this));
        this.infoToggle.setOnClickListener(new TabTwoClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Unlike showWebPage, this leaves tab and the toggle states unchanged.
     */
    final void showHomepage() {
        this.webView.loadUrl(getString(R.string.Dalbetra_hompage));
        this.webView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
    }

    final void showProductList() {
        // stopLoading halts any page still loading before the WebView is hidden.
        this.webView.stopLoading();
        this.webView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        // Resetting offset to 0 makes loadProducts start over from the first page and clear the
        // list.
        this.offset = 0;
        this.loading = false;
        loadProducts();
    }

    final void showNetworkError() {
        String message = getString(R.string.Network_Error);
        new AlertDialog.Builder(this.activity)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(R.string.Ok, null)
                .create().show();
    }

    final void loadProducts() {
        this.requesting = true;

        // Only a request for the first page clears the adapter; later offsets keep the existing
        // rows.
        if (this.offset == 0) {
            this.adapter.clear();
        }

        RequestParams params = new RequestParams();
        params.put("disptype", "ios1");
        params.put("offset", String.valueOf(this.offset));
        params.put("limit", String.valueOf(this.limit));
        AsyncHttpClient client = new AsyncHttpClient();
        // The server base can be overridden with the dalbetra.server system property; otherwise a
        // fixed default is used.
        String url = System.getProperty("dalbetra.server", "http://203.0.113.75/appadmin") + "/prod/prodImgListMobile.do";

        // The request runs asynchronously, and ProductResponseHandler receives this activity to
        // handle the result.
        client.get(url, params, new ProductResponseHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = new FrameLayout(this);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // setContentView already holds this params object when buildLayout later reassigns the
        // field.
        setContentView(root, params);

        this.activity = this;

        registerReceiver(messageReceiver, new IntentFilter("com.dalbetra.DISPLAY_MESSAGE"));

        buildLayout();
        bindListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus is regained on every return to this screen; the initialized flag limits the
        // automatic first product load to one time.
        if (!this.initialized && hasFocus) {
            showProductList();
            this.initialized = true;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception here is ignored so super.onDestroy still runs.
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
