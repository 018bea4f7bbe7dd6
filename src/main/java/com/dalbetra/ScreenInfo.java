/*
 * Process-wide screen measurements held in static fields. load reads the display metrics and
 * orients width and height to match the 480x800 design size. It also derives the scale factors
 * that ViewFactory uses to map design units to pixels. load must run before any layout code, as
 * IntroActivity does in onCreate; until then every getter returns 0.
 */
package com.dalbetra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Screen Information Class.
 */
public class ScreenInfo {
    private static ScreenInfo instance;
    /**
     * Design space: positions and sizes in the layout code are given in these units.
     */
    public static int designWidth = 480;
    public static int designHeight = 800;
    private static int width = 0;
    private static int height = 0;
    private static float density = 0;
    private static int densityDpi = 0;
    private static float scaleX = 0;
    private static float scaleY = 0;
    private static String androidId;
    private static int versionCode;

    /**
     * Singleton Object.
     */
    public static synchronized ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }

        return instance;
    }

    /**
     * Get Screen Width.
     */
    public static int getWidth() {
        return width;
    }

    /**
     * Get Screen Height.
     */
    public static int getHeight() {
        return height;
    }

    /**
     * Get Density.
     */
    public static float getDensity() {
        return density;
    }

    /**
     * Get Scale X.
     */
    public static float getScaleX() {
        return scaleX;
    }

    /**
     * Get Scale Y.
     */
    public static float getScaleY() {
        return scaleY;
    }

    /**
     * App Version Code를 리턴한다.
     */
    public int readVersionCode(Context context) {
        // Falls back to 0 when the package isn't found.
        int code = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return code;
    }

    /**
     * 모든 정보를 읽어들인다.
     */
    public void load(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // Swaps the measured dimensions whenever the device's orientation disagrees with the
        // design's. With the portrait 480x800 design, a landscape 1280x720 reading becomes width
        // 720 and height 1280.
        if ((designWidth > designHeight && height > width) || (designHeight > designWidth && width > height)) {
            width = metrics.heightPixels;
            height = metrics.widthPixels;
        }

        densityDpi = metrics.densityDpi;
        density = metrics.density;
        // Example: width 720 gives scaleX 1.5, and height 1280 gives scaleY 1.6.
        scaleX = (float) width / designWidth;
        scaleY = (float) height / designHeight;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        versionCode = readVersionCode(context);
    }
}
