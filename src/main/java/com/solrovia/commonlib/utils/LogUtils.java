package com.solrovia.commonlib.utils;

import android.util.Log;

/**
 * Logcat output under one tag. log is the info level; e is the error level.
 */
public class LogUtils {
    private static final String TAG = "CommonLib";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
