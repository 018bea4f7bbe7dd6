/*
 * Shows each received broadcast's message extra as a short toast, using the main activity's
 * context rather than the one passed to the receiver.
 */
package com.dalbetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class ToastReceiver2 extends BroadcastReceiver {
    final MainActivity activity;

    ToastReceiver2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(this.activity.activity, intent.getExtras().getString("message"), Toast.LENGTH_SHORT).show();
    }
}
