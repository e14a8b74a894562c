package com.taldatec.util;

import android.content.Context;

import com.solrovia.commonlib.CommonLib;

/**
 * The session id the API server gives in the "sid" reply header. Every request sends it back, so
 * the server knows the user of this device.
 */
public class SessionIdStore {
    private static final String PREFS_NAME = "session";
    private static final String KEY_SID = "sid";

    /**
     * The stored session id, "" before the server has given one.
     */
    public static String loadSid() {
        return CommonLib.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SID, "");
    }

    public static void saveSid(String sid) {
        CommonLib.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_SID, sid).apply();
    }
}
