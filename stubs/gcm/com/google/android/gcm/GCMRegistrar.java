/*
 * Stand-in for GCM's client library (com.google.android.gcm), which no registry here serves. It keeps
 * only the members that the app calls, under the names that the app calls them, and plays the part
 * of Google's GCM service in register(). Not the real library.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String REG_ID = "regId";
    private static final String ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Device check: the stand-in device always has the GCM service, so this passes. */
    public static void checkDevice(Context context) {
    }

    /** Manifest check: the stand-in needs no receiver or permission in the manifest, so this passes. */
    public static void checkManifest(Context context) {
    }

    /** Called when the activity that uses GCM is destroyed; the stand-in holds nothing to release. */
    public static void onDestroy(Context context) {
    }

    /** The registration id stored for this app, "" when there is none. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REG_ID, "");
    }

    /** Whether the app marked its registration id as registered on its own server. */
    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(ON_SERVER, flag).commit();
    }

    public static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(REG_ID, regId).commit();
    }

    /**
     * Plays GCM's service: makes a new registration id for this app and sends it back as GCM does,
     * a REGISTRATION intent started on the app's GCMIntentService.
     */
    public static void register(Context context, String... senderIds) {
        // senderIds is ignored here, while the library sends the sender ids to GCM with its
        // registration request.
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra("registration_id", UUID.randomUUID().toString());
        context.startService(intent);
    }
}
