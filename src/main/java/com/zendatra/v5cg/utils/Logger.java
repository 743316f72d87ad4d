/*
 * Sends error-level messages to the Android log under the caller's tag.
 */
package com.zendatra.v5cg.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
