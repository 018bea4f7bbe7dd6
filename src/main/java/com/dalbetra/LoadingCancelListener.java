package com.dalbetra;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnClickListener {
    final LoadingOverlay overlay;

    LoadingCancelListener(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is BUTTON_POSITIVE, the YES button. NO only closes the question and leaves the
        // overlay up.
        if (which == -1) {
            this.overlay.dismiss();
        }
    }
}
