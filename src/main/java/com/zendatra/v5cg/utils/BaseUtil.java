/*
 * Small static helpers: phone number shape check, boolean settings stored in the app's private
 * "v5cg" preferences file, and screen width in pixels.
 */
package com.zendatra.v5cg.utils;

import android.content.Context;

/**
 * 常用工具
 */
public class BaseUtil {

    private static final String PREFS = "v5cg";

    // 11位手机号
    public static boolean isPhoneNum(String phone) {
        // A 1, then a digit from 3 to 9, then nine more digits; matches() needs the whole string
        // to match, so spaces or a country prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        // commit() writes synchronously and returns only after the value is stored.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
