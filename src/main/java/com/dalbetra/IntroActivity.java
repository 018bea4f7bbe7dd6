/*
 * Splash screen that decides whether the user must be asked about push registration before the
 * main screen opens. onCreate measures the screen into ScreenInfo. It then either schedules
 * MainStarter to call openMain after 500 ms or shows a dialog whose buttons lead to
 * PushDecisionListener or PushCheckListener. registerPush listens for display-action broadcasts
 * and then requests a registration id from GCM, or starts IntroLoadTask when an id exists but the
 * server flag is unset. onDestroy cancels that task and unregisters the receiver.
 */
package com.dalbetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.google.android.gcm.GCMRegistrar;

public class IntroActivity extends Activity {
    private String tag = getClass().getSimpleName();
    Activity activity;
    String regId;
    SharedPreferences prefs;
    AsyncTask registerTask;
    private final BroadcastReceiver messageReceiver = new ToastReceiver(this);
    private FrameLayout root;
    private FrameLayout.LayoutParams rootParams;
    private boolean focused = false;

    /**
     * Returns true without touching GCM once push_check is stored as yes, which
     * PushDecisionListener does. Otherwise it returns true only when GCM holds a registration id
     * and the on-server flag is set.
     */
    private boolean checkPushRegistered() {
        boolean result = true;

        if (!this.prefs.getString("push_check", "no").equals("yes")) {
            // These checks run before the id lookup; the library throws if the device or manifest
            // can't support GCM.
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);

            this.regId = GCMRegistrar.getRegistrationId(this);

            if (this.regId.equals("")) {
                result = false;
            } else if (!GCMRegistrar.isRegisteredOnServer(this)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = new FrameLayout(this);
        rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(root, rootParams);

        this.activity = this;
        root.setBackgroundResource(R.drawable.intro);
        this.prefs = this.activity.getSharedPreferences("Dalbetra", MODE_PRIVATE);

        ScreenInfo.getInstance().load(this);

        if (checkPushRegistered()) {
            Handler handler = new Handler();
            handler.postDelayed(new MainStarter(this), 500);
        } else {
            showRegistrationDialog();
        }
    }

    private void showRegistrationDialog() {
        new AlertDialog.Builder(this.activity)
                .setMessage(R.string.Msg_push_reg)
                .setPositiveButton(R.string.No, new PushDecisionListener(this))
                .setNegativeButton(R.string.Yes, new PushCheckListener(this))
                .create().show();
    }


    final void registerPush() {
        registerReceiver(messageReceiver, new IntentFilter("com.dalbetra.DISPLAY_MESSAGE"));

        // regId is filled by checkPushRegistered, so that method must have taken its GCM branch
        // before this runs; an empty id means GCM has none yet.
        if (this.regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else if (!GCMRegistrar.isRegisteredOnServer(this)) {
            this.registerTask = new IntroLoadTask(this);
            this.registerTask.execute(new Void[] { null, null, null });
        }
    }

    final void openMain() {
        Intent intent = new Intent(this, MainActivity.class);

        // 메인 activity가 2개가 되지 않도록 처리함.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        overridePendingTransition(0, 0);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption keeps an unfinished IntroLoadTask from outliving the
        // activity.
        if (this.registerTask != null) {
            this.registerTask.cancel(true);
        }

        try {
            // unregisterReceiver throws IllegalArgumentException if registerPush never registered
            // the receiver, and the empty catch absorbs that.
            unregisterReceiver(messageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !this.focused) {
            this.focused = true;
        }
    }

}
