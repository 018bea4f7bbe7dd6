/*
 * Checks GCMIntentService's callbacks. A pushed message becomes a notification and a vibration,
 * deleted messages and errors become toasts, and registration and unregistration reach the local
 * ShopServer. Each test builds a GCM intent and runs it through the service by hand.
 * GCMBaseIntentService picks the callback from the action and extras, so the extras chosen here
 * decide the path a test takes.
 */
package com.dalbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import appadmin.ShopServer;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    ShopServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = Launch.startServer();
        // The main screen is open, so broadcasts show as its toasts.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Hands GCM's intent to the app's service, as the device would. */
    void deliver(String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras come as key and value pairs, so deliver(action, "error", "X") puts error=X. An
        // odd count would index past the array on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildIntentService(GCMIntentService.class, intent).handleIntent();
        // Runs what the service left queued on the main looper, such as its toasts, before any
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Notification notification() {
        // Notifications are looked up by id 0, so each check reads the last one posted with that
        // id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void messageNotifiesOpeningIntroAndVibrates() {
        deliver("com.google.android.c2dm.intent.RECEIVE", "message", "New arrivals today");
        Notification notification = notification();
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("New arrivals today", shadowOf(notification).getContentText());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(IntroActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void deletedMessagesAndErrorsShowTheirToasts() {
        // The total "3" reaches onDeletedMessages as the int 3 and fills both the toast and the
        // notification text.
        deliver("com.google.android.c2dm.intent.RECEIVE", "message_type", "deleted_messages", "total_deleted", "3");
        assertEquals(app.getString(R.string.gcm_deleted, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.gcm_deleted, 3), shadowOf(notification()).getContentText());
        // SERVICE_NOT_AVAILABLE goes to onRecoverableError and any other error to onError, so the
        // two toasts differ.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertEquals(app.getString(R.string.gcm_recoverable_error, "SERVICE_NOT_AVAILABLE"), ShadowToast.getTextOfLatestToast());
        deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "INVALID_SENDER");
        assertEquals(app.getString(R.string.gcm_error, "INVALID_SENDER"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unregisteringTellsTheServerOnlyWhenRegisteredThere() {
        // A registration_id extra stores the id and calls onRegistered, which sends it to the
        // server.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "device-1");
        assertTrue(server.devices.containsKey("device-1"));
        // The unregistered extra clears the stored id and passes the old one, device-1, to
        // onUnregistered. That call removes it from the server and clears the on-server flag.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "com.dalbetra");
        assertFalse(server.devices.containsKey("device-1"));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(app.getString(R.string.server_unregistered), ShadowToast.getTextOfLatestToast());
        // The flag is now false, so unregistering device-2 skips the server and shows only
        // gcm_unregistered.
        GCMRegistrar.setRegistrationId(app, "device-2");
        deliver("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "com.dalbetra");
        assertEquals(app.getString(R.string.gcm_unregistered), ShadowToast.getTextOfLatestToast());
    }
}
