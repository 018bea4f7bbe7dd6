/*
 * Receiver for the display-message broadcast, which IntroActivity registers in registerPush. It
 * shows the broadcast's message extra as a short toast, using the activity as the context.
 */
package com.dalbetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

class ToastReceiver extends BroadcastReceiver {
    final IntroActivity activity;

    ToastReceiver(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String message = extras.getString("message");

        Toast.makeText(this.activity.activity, message, Toast.LENGTH_SHORT).show();
    }

}
