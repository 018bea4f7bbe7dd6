/*
 * Selects the info tab the same way. The info toggle stays on, the sale toggle is cleared, and the
 * homepage is shown only on a change from another tab.
 */
package com.dalbetra;

import android.view.View;

class TabTwoClickListener implements View.OnClickListener {
    final MainActivity activity;

    TabTwoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.infoToggle.isChecked()) {
            this.activity.infoToggle.setChecked(true);
        }
        if (this.activity.infoToggle.isChecked()) {
            this.activity.saleToggle.setChecked(false);
        }
        if (this.activity.tab != 2) {
            this.activity.tab = 2;
            this.activity.showHomepage();
        }
    }
}
