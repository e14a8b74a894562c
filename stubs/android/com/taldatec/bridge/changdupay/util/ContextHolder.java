// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): holds the context the SDK
// works with.
package com.taldatec.bridge.changdupay.util;

import android.content.Context;

public class ContextHolder {

    private static Context context;

    /**
     * Keeps the application context of the given one.
     */
    public static void init(Context context) {
        if (context != null) {
            ContextHolder.context = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }
}
