package com.solrovia.commonlib.utils;

import android.content.Context;

/**
 * Holds the application context from the start of the process.
 */
public class AppHelper {
    private static AppHelper instance;
    private Context context;

    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
