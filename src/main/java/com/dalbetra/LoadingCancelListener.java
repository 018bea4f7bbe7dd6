package com.dalbetra;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnClickListener {
    final LoadingOverlay overlay;

    LoadingCancelListener(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // YES is the positive button. NO only closes the question and leaves the overlay up.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.overlay.dismiss();
        }
    }
}
