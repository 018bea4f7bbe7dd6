/*
 * Shared static item list plus a 25 dp header height converted to rounded pixels.
 */
package com.dalbetra;

import java.util.ArrayList;

public class ItemBuffer {
    public static ArrayList items = new ArrayList();

    public static int getHeaderHeight() {
        return (int) (25 * ScreenInfo.getDensity() + 0.5f);
    }
}
