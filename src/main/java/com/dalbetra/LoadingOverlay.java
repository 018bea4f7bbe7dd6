/*
 * Shows a full-screen, transparent, title-less dialog whose only content is this frame with a
 * centered indeterminate spinner, covering the screen while loading. show creates the dialog once
 * and reuses it, swaps in a fresh spinner and sets the loading flag. dismiss closes the dialog
 * only while that flag is set, so repeated or early dismiss calls do nothing. In the
 * non-cancelable key-listener mode, the back key goes through LoadingKeyListener to confirmStop,
 * whose YES button calls dismiss.
 */
package com.dalbetra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingOverlay extends FrameLayout {
    private Context context = null;
    private Dialog dialog = null;
    /**
     * True between show and dismiss. It also gates the no-argument show, so a second call while
     * the overlay is visible does nothing.
     */
    private boolean loading = false;
    private ProgressBar progressBar = null;

    public LoadingOverlay(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Removes the previous spinner first, so repeated shows on the reused frame never stack two
     * bars.
     */
    private void addSpinner() {
        if (this.progressBar != null) {
            removeView(this.progressBar);
        }
        this.progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyle);
        this.progressBar.setIndeterminate(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.progressBar.setLayoutParams(params);
        addView(this.progressBar);
    }

    /**
     * Each call builds a new question dialog; YES and NO share one listener, which tells the
     * buttons apart by their which value.
     */
    final void confirmStop() {
        LoadingCancelListener cancelListener = new LoadingCancelListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage("Stop Loading ?");
        builder.setPositiveButton("YES", cancelListener);
        builder.setNegativeButton("NO", cancelListener);
        builder.show();
    }

    /**
     * Uses the cancelable mode, where neither the key listener nor setCancelable(false) is
     * applied.
     */
    public void show() {
        if (!this.loading) {
            show(true, false);
        }
    }

    public void show(boolean cancelable, boolean withKeyListener) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.context, android.R.style.Theme_NoTitleBar);
            // A transparent background keeps the screen behind visible.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The frame itself becomes the dialog's content. This happens only once, because the
            // dialog is built only while the field is null.
            this.dialog.setContentView(this);
        }
        // Neither the key listener nor the non-cancelable setting is ever removed, so after one
        // non-cancelable show, later cancelable shows keep it.
        if (!cancelable) {
            if (withKeyListener) {
                this.dialog.setOnKeyListener(new LoadingKeyListener(this));
            } else {
                this.dialog.setCancelable(cancelable);
            }
        }
        addSpinner();
        this.dialog.show();
        this.loading = true;
    }

    public void dismiss() {
        // Also keeps a dismiss before the first show from touching the still-null dialog.
        if (this.loading) {
            this.dialog.dismiss();
            this.loading = false;
        }
    }
}
