/*
 * Reads and writes the no-Wi-Fi control flag through PrefsUtils under a key that ends with the
 * current user id. Each user therefore keeps a separate value, which defaults to false.
 */
package com.taldatec.readerclub.setting;

import android.content.Context;

import com.solrovia.commonlib.utils.PrefsUtils;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;

public class SettingPrefs {
    private static final String KEY_NO_WIFI_CONTROL = "KEY_NO_WIFI_CONTROL";

    public static void setNoWifiControl(Context context, boolean isNoWifiControl) {
        // Example: for user 42 the key becomes "KEY_NO_WIFI_CONTROL42", so another user's value is
        // neither read nor overwritten.
        PrefsUtils.putBoolean(context, KEY_NO_WIFI_CONTROL + getUserId(), isNoWifiControl);
    }

    public static boolean isNoWifiControl(Context context) {
        return PrefsUtils.getBoolean(context, KEY_NO_WIFI_CONTROL + getUserId(), false);
    }

    // The setting is stored per user; 0 when nobody is logged in
    public static int getUserId() {
        int uid = 0;
        User user = UserDbManager.getInstance().getCurrentUser();
        if (null != user) {
            uid = user.getUserId();
        }
        return uid;
    }
}
