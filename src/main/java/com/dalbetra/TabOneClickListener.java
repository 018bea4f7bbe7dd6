/*
 * Selects the sale tab. The sale toggle is forced back on even if the click just turned it off,
 * the info toggle is cleared, and the product list is shown only when the tab actually changes.
 */
package com.dalbetra;

import android.view.View;

class TabOneClickListener implements View.OnClickListener {
    final MainActivity activity;

    TabOneClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.saleToggle.isChecked()) {
            this.activity.saleToggle.setChecked(true);
        }
        if (this.activity.saleToggle.isChecked()) {
            this.activity.infoToggle.setChecked(false);
        }
        // Clicking the tab that is already current reloads nothing.
        if (this.activity.tab != 1) {
            this.activity.tab = 1;
            this.activity.showProductList();
        }
    }
}
