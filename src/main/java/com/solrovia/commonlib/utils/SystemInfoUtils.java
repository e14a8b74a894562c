package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * System facts that DeviceInfo collects at start.
 */
public class SystemInfoUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The build's display id, which names the ROM and its version.
     */
    public static String getRomInfo() {
        return Build.DISPLAY;
    }

    /**
     * Name of the mobile operator, "" without a SIM.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return TextHelper.toDisplayText(tm.getNetworkOperatorName());
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 0 no connection, 1 Wi-Fi, 2 mobile data, 3 any other kind.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = DeviceUtils.getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * The manifest meta-data value under metaKey, "" if there is none.
     */
    public static String getChannel(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(metaKey) != null) {
                return String.valueOf(info.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
