/*
 * Gathers fixed device and app facts into public static fields in one init call: identifiers, OS
 * version, model, display metrics, network, channel and package name. The class also keeps a
 * session flag, and the time it last changed drives an hour-long expiry. init resets that session
 * state before anything else. Fields keep their defaults until init runs, and an exception
 * part-way through leaves the later fields untouched.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.android.bba.common.util.CommonParam;
import com.solrovia.commonlib.config.ConfigParameter;
import com.taldatec.util.SessionIdStore;

public class DeviceInfo {
    public static final String PLATFORM_TYPE = "4";
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";
    // 获取和手机相关的一些固定的信息
    public static String imei;// imei
    public static String deviceId;
    public static String imsi;
    public static String osVersion;// android版本号
    public static String deviceModel;// 手机型号
    public static String channel = "";// 安装渠道
    public static String appId = ConfigParameter.APP_ID;
    public static String networkType = "0";
    public static String language = "zh";
    /**
     * Backs isSessionActive. It is changed only by init and setSessionActive, and setSessionActive
     * also stamps lastUpdateTime.
     */
    private static boolean enabled = false;
    private static long lastUpdateTime = 0L;
    public static float density = 0f;// 密度
    public static String cuid = "";
    public static String userAgent = "";
    public static String romInfo = "";
    public static String carrier = "";
    public static int[] screenSize = new int[2];
    public static int apiLevel = 9;
    public static int connectionType = 1;
    public static int densityDpi = 0;
    public static int minScreenSide = 0;
    public static int maxScreenSide = 0;
    public static String packageName = "";
    public static String buildInfo = "";
    public static boolean sessionActive = false;

    public static void init(Context context, String appId) {

        // A null context leaves every field at its current value, including the session state.
        if (null == context)
            return;
        try {
            enabled = false;
            lastUpdateTime = 0;
            imei = DeviceUtils.getImei(context);
            deviceId = DeviceUtils.getDeviceId(context);
            imsi = DeviceUtils.getImsi(context);
            osVersion = android.os.Build.VERSION.RELEASE;
            deviceModel = android.os.Build.MODEL;
            networkType = DeviceUtils.getNetworkType(context);
            language = SystemInfoUtils.getLanguage();

            if (context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();

                density = dm.density;// 密度
                densityDpi = dm.densityDpi;
                // The side lengths do not depend on orientation: 1080×1920 and 1920×1080 both give
                // min 1080 and max 1920.
                minScreenSide = Math.min(dm.widthPixels, dm.heightPixels);
                maxScreenSide = Math.max(dm.widthPixels, dm.heightPixels);
            }

            //cuid
            try {
                // The identifier is tried in this order: the CUID from CommonParam, then a stored
                // session id, then deviceId. An exception here only skips the first source and
                // does not stop init.
                cuid = CommonParam.getCUID(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(cuid)) {
                String local_sid = SessionIdStore.loadSid();
                if (!TextUtils.isEmpty(local_sid)) {
                    cuid = local_sid;
                } else {
                    cuid = deviceId;
                }
            }
            loadChannel(context, CHANNEL_KEY);

            romInfo = SystemInfoUtils.getRomInfo();
            carrier = SystemInfoUtils.getCarrier(context);
            screenSize = SystemInfoUtils.getScreenSize(context);
            apiLevel = SystemInfoUtils.getApiLevel();
            DeviceInfo.appId = appId;
            connectionType = SystemInfoUtils.getConnectionType(context);
            DeviceInfo.packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isExpired() {
        // Expired once more than CacheDirs.HOUR (3,600,000 ms) has passed since setSessionActive.
        // Because of abs, it also expires when the clock has moved back by more than an hour.
        // Right after init, lastUpdateTime is 0, so this returns true until setSessionActive is
        // called.
        return Math.abs(System.currentTimeMillis() - lastUpdateTime) > CacheDirs.HOUR;
    }

    public static boolean isSessionActive() {
        return enabled;
    }

    public static void setSessionActive(boolean active) {
        enabled = active;
        lastUpdateTime = System.currentTimeMillis();
    }

    public static void loadChannel(Context context, String channelKey) {
        // Overwrites channel with whatever SystemInfoUtils resolves for the key; init calls this
        // with CHANNEL_KEY.
        channel = SystemInfoUtils.getChannel(context, channelKey);
    }
}
