package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solrovia.commonlib.CommonLib;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;

import java.lang.reflect.Method;

/**
 * Device, network and window facts, plus the app's fixed feature switches. The no-argument
 * methods read CommonLib.appContext.
 */
public class DeviceUtils {

    /**
     * The IMEI, or "" when the system withholds it (Android 10 and later refuse it to ordinary
     * apps with a SecurityException) or there is none.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return TextHelper.toDisplayText(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The IMSI of the SIM, or "" as for getImei.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return TextHelper.toDisplayText(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * ANDROID_ID: needs no permission and stays the same for this app on this device.
     */
    public static String getDeviceId(Context context) {
        return TextHelper.toDisplayText(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * "0" no connection, "1" Wi-Fi, "2" 2G, "3" 3G, "4" 4G.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4";
            default:
                return "3";
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork(CommonLib.appContext);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the system shows an on-screen navigation bar.
     */
    public static boolean hasNavigationBar() {
        Resources res = CommonLib.appContext.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * MIUI reports a notch through the ro.miui.notch property, ColorOS through a system feature.
     */
    public static boolean isNotchScreen() {
        return "1".equals(getSystemProperty("ro.miui.notch"))
                || CommonLib.appContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Fullscreen flags would lay the page under the notch, so notch screens keep the status bar.
     */
    public static boolean isFullscreenRestricted() {
        return isNotchScreen();
    }

    /**
     * Dark status-bar icons exist from Android 6 on and in MIUI and Flyme. Elsewhere the white
     * icons need a black bar behind them.
     */
    public static boolean needsBlackStatusBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && !"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                && !"Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" if the package cannot be looked up.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Every occurrence of keyword in text is coloured with the colour resource.
     */
    public static CharSequence highlightKeyword(String text, String keyword, int colorRes) {
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int color = CommonLib.appContext.getResources().getColor(colorRes);
            int index = text.indexOf(keyword);
            while (index >= 0) {
                span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
        return span;
    }

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(int keyboardHeight, boolean visible);
    }

    /**
     * Reports each change of the soft keyboard's visibility in the activity's window, measured on
     * every layout pass of its content view.
     */
    public static void addKeyboardVisibilityListener(Activity activity, final KeyboardVisibilityListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean visible = false;

            @Override
            public void onGlobalLayout() {
                int height = KeyboardUtils.getKeyboardHeight(content);
                if ((height > 0) != visible) {
                    visible = height > 0;
                    listener.onKeyboardVisibilityChanged(height, visible);
                }
            }
        });
    }

    /**
     * Whether the current user has bound a phone: "forgot password" then opens the SMS screen
     * (FindPasswordActivity, which refuses a user without one), else the e-mail reset dialog.
     */
    public static boolean isPhoneBound() {
        User user = UserDbManager.getInstance().getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.getPhone());
    }

    // Fixed feature switches of this app.

    /**
     * false: the app runs its own update check (MainActivity, SettingActivity, the version row of
     * MineFragment).
     */
    public static boolean isUpdateDisabled() {
        return false;
    }

    /**
     * false: recharge uses the traditional pay path, where the user picks Alipay or WeChat (the
     * WeChat result comes back through WXPayEntryActivity).
     */
    public static boolean isUseNewPay() {
        return false;
    }
}
