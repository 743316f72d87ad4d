/*
 * Reads the context's display metrics to give the screen width in pixels and to turn pixels into
 * dip.
 */
package com.zendatra.v5cg.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class WindowUtils {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before the cast rounds to the nearest value, for example 75 px at density 1.5
        // gives 50.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
