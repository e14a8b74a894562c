// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): its toasts.
package com.taldatec.bridge.changdupay.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short toast with the context in ContextHolder.
     */
    public static void show(String text) {
        Context context = ContextHolder.getContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
