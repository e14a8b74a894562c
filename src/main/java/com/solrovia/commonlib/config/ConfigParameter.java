/*
 * Public static, non-final config values that any code can change at runtime. print logs their
 * current values at info level under "ConfigParameter", e.g. "ConfigParameter:
 * APP_ID:6005,BUGLY_APPID:…".
 */
package com.solrovia.commonlib.config;

import android.util.Log;

public class ConfigParameter {

    public static String APP_ID = "6005";

    public static String BUGLY_APPID = "YOUR_BUGLY_APP_ID";

    public static void print() {
        StringBuffer sb = new StringBuffer("ConfigParameter:");
        sb.append("   ");
        sb.append("APP_ID:").append(APP_ID);
        sb.append(",BUGLY_APPID:").append(BUGLY_APPID);
        Log.i("ConfigParameter", sb.toString());
    }
}
