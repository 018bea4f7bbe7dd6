/*
 * Static helpers that read the device model, OS release and this app's version name from the
 * platform. broadcastMessage sends text as an intent with action com.dalbetra.DISPLAY_MESSAGE and
 * a "message" extra, which the receivers that IntroActivity and MainActivity register for that
 * action pick up.
 */
package com.dalbetra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device Info
 */
public final class DeviceInfo {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        String versionName = null;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Stays null when the package manager can't find this package.
        return versionName;
    }

    static void broadcastMessage(Context context, String message) {
        Intent intent = new Intent("com.dalbetra.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
