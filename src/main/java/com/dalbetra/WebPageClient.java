/*
 * A WebViewClient subclass that keeps the MainActivity passed to its constructor in a final field.
 */
package com.dalbetra;

import android.webkit.WebViewClient;

/**
 * Keeps the pages that the web view opens inside the app's web view.
 */
class WebPageClient extends WebViewClient {
    final MainActivity activity;

    WebPageClient(MainActivity activity) {
        this.activity = activity;
    }
}
