// Stand-in for Baidu's unserved CommonParam (com.baidu.android.bba.common.util): the device's
// CUID, an id computed from ANDROID_ID and the IMEI, the same on every call on one device.
package com.baidu.android.bba.common.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonParam {

    /**
     * The upper-case MD5 hex of ANDROID_ID and the IMEI. Where the system withholds the IMEI
     * (Android 10 and later) it counts as "", which ANDROID_ID alone keeps stable.
     */
    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null) {
                imei = deviceId;
            }
        } catch (SecurityException e) {
            imei = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((androidId + imei).getBytes());
            StringBuilder cuid = new StringBuilder();
            for (byte b : digest) {
                cuid.append(String.format("%02X", b & 0xff));
            }
            return cuid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
