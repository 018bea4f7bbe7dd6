/*
 * Steps the embedded web view back one page when the back control is clicked, but only while the
 * info toggle is checked. With the sale toggle checked, or neither toggle checked, the click does
 * nothing.
 */
package com.dalbetra;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MainActivity activity;

    BackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int tab = 0;
        if (this.activity.saleToggle.isChecked()) {
            tab = 1;
        }
        // This is checked after the sale toggle, so the info toggle wins if both are on.
        if (this.activity.infoToggle.isChecked()) {
            tab = 2;
        }
        if (tab == 2) {
            this.activity.webView.goBack();
        }
    }
}
