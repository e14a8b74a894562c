// Stand-in for the unserved Nd (91) analytics SDK: facts about the phone and the app that the
// SDK's stored config depends on.
package com.nd.analytics.internal;

import android.content.pm.PackageManager;

import java.io.File;

public class PhoneProperty {

    /**
     * The app's version name; "" if the package cannot be read.
     */
    public static String getAppVersion() {
        try {
            return String.valueOf(Constant.appContext.getPackageManager()
                    .getPackageInfo(Constant.appContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A su binary in one of the usual places means the phone is rooted.
     */
    public static boolean hasRootPermission() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
