// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): finds the app's resources by
// name, as a library that has no R of its own does.
package com.taldatec.bridge.changdupay.util;

import android.content.Context;

public class ResourceUtil {

    /**
     * The id of the resource of the given type ("string", "drawable"...) and name, 0 if none.
     */
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
