/*
 * Turns a back key press on the loading dialog into a stop confirmation instead of letting the
 * dialog close.
 */
package com.dalbetra;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoadingKeyListener implements DialogInterface.OnKeyListener {
    final LoadingOverlay overlay;

    LoadingKeyListener(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only react to a completed (released, not canceled) back key press
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || event.isCanceled()) {
            // Returning false leaves other keys, and the back key's down event, to the dialog's
            // default handling.
            return false;
        }
        // Returning true consumes the release, so the dialog stays open until a YES answer
        // dismisses the overlay.
        this.overlay.confirmStop();
        return true;
    }
}
