/*
 * Receives Google Cloud Messaging callbacks and relays them. A new registration id goes to
 * ServerRegistrar for the app server. An unregistration is forwarded to the server only when the
 * device is flagged as registered there. Incoming messages and deleted-message events become
 * status-bar notifications. Status and error texts also go out through
 * DeviceInfo.broadcastMessage, so an open activity listening for the display action can toast
 * them. showNotification always reuses notification id 0, so a newer notification replaces the
 * previous one.
 */
package com.dalbetra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * 사용자 Google Cloud Messaging Intent Service.
 */
public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        // The sender id given to the base class is the same value that IntroActivity passes to
        // GCMRegistrar.register.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i("GCMIntentService", "Device registered: regId = " + regId);
        ServerRegistrar.registerDevice(context, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i("GCMIntentService", "Device unregistered");
        DeviceInfo.broadcastMessage(context, getString(R.string.gcm_unregistered));
        // The flag checked here is set by ServerRegistrar only after a successful POST; without it
        // there is nothing to remove on the server.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerRegistrar.unregisterDevice(context, regId);
        } else {
            Log.i("GCMIntentService", "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // acme1 and acme2 are only logged; only message reaches the notification.
        String acme1 = intent.getStringExtra("acme1");
        String acme2 = intent.getStringExtra("acme2");

        Log.i("GCMIntentService", "Received message: " + message + ", acme1: " + acme1 + ", acme2: " + acme2);
        showNotification(context, message);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i("GCMIntentService", "Received deleted messages notification");
        String message = getString(R.string.gcm_deleted, total);
        DeviceInfo.broadcastMessage(context, message);
        showNotification(context, message);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i("GCMIntentService", "Received recoverable error: " + errorId);
        DeviceInfo.broadcastMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        // Deferring to the base class keeps its default retry decision for recoverable errors.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i("GCMIntentService", "Received error: " + errorId);
        DeviceInfo.broadcastMessage(context, getString(R.string.gcm_error, errorId));
    }

    private static void showNotification(Context context, String message) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, IntroActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and no flags, every notification shares the same PendingIntent for
        // IntroActivity.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon).setTicker(message)
                .setWhen(when).setContentTitle(title).setContentText(message).setContentIntent(intent).build();
        // Auto-cancel dismisses the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);
    }
}
