/*
 * Reads and writes single values in the app's default shared preferences. Each put opens its own
 * editor and saves with apply, which returns before the write reaches disk; a get right after
 * already sees the new value.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values in the app's default SharedPreferences file.
 */
public class PrefsUtils {

    /**
     * The preferences are looked up on each call, so no Context is held by this class.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
}
