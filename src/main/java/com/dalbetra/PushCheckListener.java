/*
 * Whichever button is pressed on the push question, this registers for push and records push_check
 * as yes. It then opens the main screen half a second later through IntroDelayRunnable.
 */
package com.dalbetra;

import android.content.DialogInterface;
import android.os.Handler;

class PushCheckListener implements DialogInterface.OnClickListener {
    final IntroActivity activity;

    PushCheckListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.registerPush();
        // commit writes synchronously, so the answer is stored before the delayed open is even
        // posted.
        this.activity.prefs.edit().putString("push_check", "yes").commit();
        new Handler().postDelayed(new IntroDelayRunnable(this), 500);
    }
}
