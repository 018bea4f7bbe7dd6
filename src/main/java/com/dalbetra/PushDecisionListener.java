/*
 * Dialog button handler that records push_check as yes, so checkPushRegistered skips the GCM
 * checks on later launches, and then opens the main screen.
 */
package com.dalbetra;

import android.content.DialogInterface;

class PushDecisionListener implements DialogInterface.OnClickListener {
    final IntroActivity activity;

    PushDecisionListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.prefs.edit().putString("push_check", "yes").commit();
        this.activity.openMain();
    }
}
