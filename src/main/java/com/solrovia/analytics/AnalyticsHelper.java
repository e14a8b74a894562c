/*
 * Wraps the NdAnalytics SDK in static helpers. init configures and starts the SDK, onActivityShow
 * and onActivityHide start and stop sessions, and the record and send methods report events. Most
 * detail methods build a fresh string map with a millisecond start time, duration, type code,
 * habit text, data id, device id and the stored channel, and add the account only when accountId
 * is non-empty. The boolean handed to NdAnalytics.onEvent picks immediate (true) or deferred
 * (false) saving, and several methods choose it through isEventEnabled, which reads the
 * lock-guarded eventSwitches table. Every SDK call sits inside a try block that prints and
 * swallows exceptions, so failures never reach the caller; setServerUrl must run before init, and
 * init before any recording.
 */
package com.solrovia.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
    /**
     * 事件开关表，包含在表中且值不为空的eventId立即发送，否则延迟发送
     */
    public static Map<String, String> eventSwitches = null;
    //for detail analytics
    public static String keyStartTime = "starttime";//开始时间字符串
    public static String keyTotalSecond = "totalsecond";//持续时间秒数
    public static String keyTypeCodeId = "dotypecodeid";//操作类型代码id
    public static String keyHabitText = "habittext";//行为文本
    public static String keyDataId = "dataid";//资源id
    public static String keyDevId = "devid";
    public static String keyAccount = "account";//用户id
    /**
     * Added under keyAccount to every detail map only when non-empty, so the empty default leaves
     * the account field out entirely.
     */
    public static String accountId = "";//用户id

    /**
     * init passes this to both the startup and the buffered-report settings, so a change only
     * takes effect if made before init.
     */
    private static String serverUrl = "http://stats.example/api2.ashx";

    public static String keyAdSource = "adsource";    //广告提供方
    public static String keyAdId = "adId";              //广告内容的id
    public static String keyErrorCode = "errorcode";  //出错代码
    public static String keyPlaceId = "placeid";       //广告位ID
    public static String keyReadProgress = "readprogress";  //阅读进度
    public static String keyAdShowPlace = "adshowplace";  //广告展示场景

    public static String keyChannel = "channel";
    /**
     * Set by init and copied into every detail map under keyChannel; it stays empty if init was
     * never called.
     */
    public static String channel = "";
    /**
     * Set by init. recordEventById and recordEventWithCount pass it as the devId argument and give
     * the SDK a null extraData.
     */
    public static String extraData = "";

    /**
     * The integer appKey serves as both the numeric app id and, as a decimal string, the app key:
     * 1234 gives id 1234 and key "1234". channel and extraData are stored before initialize runs,
     * so they stay set even if initialize throws and the exception is swallowed.
     */
    public static void init(Context context, int appKey, String channel, String extraData) {
        try {
            NdAnalyticsSettings ndAnalyticsSettings = new NdAnalyticsSettings();
            ndAnalyticsSettings.setAppId(appKey);
            ndAnalyticsSettings.setAppKey(String.valueOf(appKey));
            ndAnalyticsSettings.setStartup_Url(serverUrl);
            ndAnalyticsSettings.setReportBufferData_Url(serverUrl);
            ndAnalyticsSettings.setChannel(channel);
            AnalyticsHelper.channel = channel;
            AnalyticsHelper.extraData = extraData;
            NdAnalytics.initialize(context, ndAnalyticsSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call from the matching lifecycle callback, paired with onActivityHide, so that each session
     * started here is also stopped.
     */
    public static void onActivityShow(Context context) {
        try {
            NdAnalytics.onStartSession(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityHide(Context context) {
        try {
            NdAnalytics.onStopSession(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟保存
     */
    public static void recordEvent(Context context, int eventId) {
        try {
            NdAnalytics.onEvent(context, false, eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟保存
     */
    public static void recordEventWithLabel(Context context, int eventId, String label) {
        try {
            NdAnalytics.onEvent(context, false, eventId, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deferred send of a full detail map. habitText and devId go in as given, so null arguments
     * become null entries, which HashMap allows.
     */
    public static void recordEventDetail(Context context, int eventId, String label, int totalSecond, int typeCodeId,
                                         String habitText, int dataId, String devId, String extraData) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // The timestamp is taken at call time, as a millisecond count written in decimal.
            map.put(keyStartTime, String.valueOf(System.currentTimeMillis()));// 统计时需要
            map.put(keyTotalSecond, String.valueOf(totalSecond));
            map.put(keyTypeCodeId, String.valueOf(typeCodeId));
            map.put(keyHabitText, habitText);
            map.put(keyDataId, String.valueOf(dataId));
            map.put(keyDevId, devId);
            map.put(keyChannel, channel);
            // TextUtils.isEmpty treats both null and "" as empty, so neither adds an account
            // entry.
            if (!TextUtils.isEmpty(accountId)) {
                map.put(keyAccount, accountId);
            }

            if (isDebuggable(context)) {
                Log.d("MoBoEvent", "NdAnalyticsEvent:eventId=" + eventId + ",time=" + totalSecond);
            }
            NdAnalytics.onEvent(context, false, eventId, label, map, extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the map from eventId alone. Duration and data id are 0, type code and habit text are
     * the id, and label lands in the devId field while the SDK label is the id as text. For
     * eventId 305 and label "x", the map holds typecodeid "305", habittext "305" and devid "x",
     * and onEvent gets label "305".
     */
    public static void recordHabitEvent(Context context, int eventId, String label) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put(keyStartTime, String.valueOf(System.currentTimeMillis()));// 统计时需要
            map.put(keyTotalSecond, String.valueOf(0));
            map.put(keyTypeCodeId, String.valueOf(eventId));
            map.put(keyHabitText, "" + eventId);
            map.put(keyDataId, String.valueOf(0));
            map.put(keyDevId, label);
            map.put(keyChannel, channel);
            if (!TextUtils.isEmpty(accountId)) {
                map.put(keyAccount, accountId);
            }

            if (isDebuggable(context)) {
                Log.d("MoBoEvent", "NdAnalyticsEvent:eventId=" + eventId + ",time=" + 0);
            }
            // Ids not switched on in eventSwitches are deferred; switched-on ids are saved
            // immediately.
            if (!AnalyticsHelper.isEventEnabled(eventId)) {
                NdAnalytics.onEvent(context, false, eventId, "" + eventId, map, null);
            } else {
                NdAnalytics.onEvent(context, true, eventId, "" + eventId, map, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即保存
     */
    public static void recordRealTimeEvent(Context context, int eventId) {
        try {
            NdAnalytics.onEvent(context, true, eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即保存
     */
    public static void recordRealTimeEventWithLabel(Context context, int eventId, String label) {
        try {
            NdAnalytics.onEvent(context, true, eventId, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same map as recordEventDetail and differs only in passing true, so the SDK saves
     * the event immediately.
     */
    public static void recordEventDetailNow(Context context, int eventId, String label, int totalSecond, int typeCodeId,
                                            String habitText, int dataId, String devId, String extraData) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put(keyStartTime, String.valueOf(System.currentTimeMillis()));// 统计时需要
            map.put(keyTotalSecond, String.valueOf(totalSecond));
            map.put(keyTypeCodeId, String.valueOf(typeCodeId));
            map.put(keyHabitText, habitText);
            map.put(keyDataId, String.valueOf(dataId));
            map.put(keyDevId, devId);
            map.put(keyChannel, channel);
            if (!TextUtils.isEmpty(accountId)) {
                map.put(keyAccount, accountId);
            }
            if (isDebuggable(context)) {
                Log.d("MoBoEvent", "NdAnalyticsEvent:eventId=" + eventId + ",time=" + totalSecond);
            }
            NdAnalytics.onEvent(context, true, eventId, label, map, extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计广告相关的事件
     *
     * @param adSource  广告提供方
     * @param adId 广告内容的id
     * @param errorCode 出错代码
     * @param placeId 广告位id
     * @param adShowPlace 广告显示场景
     */
    public static void recordAdEvent(Context context, int eventId, String label, int totalSecond, int typeCodeId,
                                     String habitText, int dataId, String devId, String extraData,
                                     int adSource, String adId, int errorCode, int placeId, int adShowPlace) {
        // An id with a non-empty switch value goes to sendAdEventNow, and any other id goes to
        // sendAdEvent. The two build identical maps.
        if (AnalyticsHelper.isEventEnabled(eventId)) {
            sendAdEventNow(context, eventId, label, totalSecond, typeCodeId, habitText,
                    dataId, devId, extraData, adSource, adId,
                    errorCode, placeId, adShowPlace);
        } else {
            sendAdEvent(context, eventId, label, totalSecond, typeCodeId, habitText,
                    dataId, devId, extraData, adSource, adId,
                    errorCode, placeId, adShowPlace);
        }
    }

    public static void sendAdEvent(Context context, int eventId, String label, int totalSecond, int typeCodeId,
                                   String habitText, int dataId, String devId, String extraData,
                                   int adSource, String adId, int errorCode, int placeId, int adShowPlace) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put(keyStartTime, String.valueOf(System.currentTimeMillis()));// 统计时需要
            map.put(keyTotalSecond, String.valueOf(totalSecond));
            map.put(keyTypeCodeId, String.valueOf(typeCodeId));
            map.put(keyHabitText, habitText);
            map.put(keyDataId, String.valueOf(dataId));
            map.put(keyDevId, devId);
            // Numeric ad fields are stored as decimal strings, while adId is stored as given and
            // may be null.
            map.put(keyAdSource, String.valueOf(adSource));
            map.put(keyAdId, adId);
            map.put(keyErrorCode, String.valueOf(errorCode));
            map.put(keyPlaceId, String.valueOf(placeId));
            map.put(keyAdShowPlace, String.valueOf(adShowPlace));
            map.put(keyChannel, channel);
            if (!TextUtils.isEmpty(accountId)) {
                map.put(keyAccount, accountId);
            }
            if (isDebuggable(context)) {
                Log.d("MoBoEvent", "NdAnalyticsEvent:eventId=" + eventId + ",account=" + accountId
                        + ",adsource=" + adSource + ",adshowplace="+adShowPlace+",adId=" + adId
                        + ",errorcode=" + errorCode + ",placeId=" + placeId + ",time=" + totalSecond);
            }
            NdAnalytics.onEvent(context, false, eventId, label, map, extraData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendAdEventNow(Context context, int eventId, String label, int totalSecond, int typeCodeId,
                                      String habitText, int dataId, String devId, String extraData,
                                      int adSource, String adId, int errorCode, int placeId, int adShowPlace) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put(keyStartTime, String.valueOf(System.currentTimeMillis()));// 统计时需要
            map.put(keyTotalSecond, String.valueOf(totalSecond));
            map.put(keyTypeCodeId, String.valueOf(typeCodeId));
            map.put(keyHabitText, habitText);
            map.put(keyDataId, String.valueOf(dataId));
            map.put(keyDevId, devId);
            map.put(keyAdSource, String.valueOf(adSource));
            map.put(keyAdId, adId);
            map.put(keyErrorCode, String.valueOf(errorCode));
            map.put(keyPlaceId, String.valueOf(placeId));
            map.put(keyAdShowPlace, String.valueOf(adShowPlace));
            map.put(keyChannel, channel);

            if (!TextUtils.isEmpty(accountId)) {
                map.put(keyAccount, accountId);
            }
            if (isDebuggable(context)) {
                // The RightNow marker separates this immediate path from sendAdEvent's otherwise
                // identical log line.
                Log.d("MoBoEvent", "NdAnalyticsEvent:RightNow:eventId=" + eventId + ",account=" + accountId
                        + ",adsource=" + adSource + ",adshowplace="+adShowPlace+",adId=" + adId
                        + ",errorcode=" + errorCode + ",placeId=" + placeId + ",time=" + totalSecond);
            }
            NdAnalytics.onEvent(context, true, eventId, label, map, extraData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 必须在init之前调用
     *
     * @param appServerUrl
     */
    public static void setServerUrl(String appServerUrl) {
        // Only the static field changes. An SDK that was already initialised keeps the URL it
        // received in init.
        AnalyticsHelper.serverUrl = appServerUrl;
    }

    /**
     * Guards the eventSwitches reference and its lookups. It does not cover changes a caller makes
     * to the map it passed in.
     */
    public static Object lock = new Object();

    public static void setEventSwitches(Map<String, String> switches) {
        synchronized (lock) {
            // The caller's map is kept, not a copy, so later changes to that map change which
            // events are enabled.
            AnalyticsHelper.eventSwitches = switches;
        }
    }

    /**
     * Looks up the id as a decimal string. With a table mapping "42" to "1", eventId 42 is
     * enabled, while 43 (absent), or "42" mapped to "" or null, is not. A null table disables
     * every id.
     */
    public static boolean isEventEnabled(int eventId) {
        synchronized (lock) {
            if (eventSwitches == null) {
                return  false;
            }
            String tmp=eventSwitches.get(String.valueOf(eventId));
            return !TextUtils.isEmpty(tmp);
        }
    }

    /**
     * Always sends immediately and adds readprogress as the float's string form; for example,
     * 0.25f becomes "0.25".
     */
    public static void recordReadProgress(Context context, int eventId, String label, int totalSecond, int typeCodeId,
                                          String habitText, int dataId, String devId, String extraData,
                                          float readProgress) {
        //阅读进度，必需立即发送
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put(keyStartTime, String.valueOf(System.currentTimeMillis()));// 统计时需要
            map.put(keyTotalSecond, String.valueOf(totalSecond));
            map.put(keyTypeCodeId, String.valueOf(typeCodeId));
            map.put(keyHabitText, habitText);
            map.put(keyDataId, String.valueOf(dataId));
            map.put(keyDevId, devId);
            map.put(keyChannel, channel);
            if (!TextUtils.isEmpty(accountId)) {
                map.put(keyAccount, accountId);
            }
            map.put(keyReadProgress, String.valueOf(readProgress));

            if (isDebuggable(context)) {
                Log.d("MoBoEvent", "NdAnalyticsEvent:eventId=" + eventId + ",time=" + totalSecond
                        + ",dataid=" + dataId + ",readprogress=" + readProgress);
            }

            NdAnalytics.onEvent(context, true, eventId, label, map, extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the result of isDebuggable so the application flags are read only once per process.
     */
    private static boolean debugChecked = false;
    private static boolean debuggable = false;

    /**
     * 是否是调试版
     */
    public static boolean isDebuggable(Context context) {
        // The check runs only once. debugChecked is set even when reading the flags throws, for
        // example on a null context, so debuggable then stays false for the rest of the process.
        if (debugChecked == false) {
            try {
                ApplicationInfo info = context.getApplicationInfo();
                debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (Exception e) {
            }
            debugChecked = true;
        }
        return debuggable;
    }

    /**
     * Sends a minimal detail event: label, type code and habit text are the id as text, and
     * duration and data id are 0. The stored extraData fills devId and the SDK extraData is null,
     * while the switch table decides immediate or deferred saving.
     */
    public static void recordEventById(Context context, int eventId) {
        if (AnalyticsHelper.isEventEnabled(eventId)) {
            AnalyticsHelper.recordEventDetailNow(context, eventId, String.valueOf(eventId), 0, eventId,
                    String.valueOf(eventId), 0, extraData, null);
        } else {
            AnalyticsHelper.recordEventDetail(context, eventId, String.valueOf(eventId), 0, eventId,
                    String.valueOf(eventId), 0, extraData, null);
        }
    }

    /**
     * Same as recordEventById except that dataId is carried in the dataid field instead of 0.
     */
    public static void recordEventWithCount(Context context, int eventId, int dataId) {
        if (AnalyticsHelper.isEventEnabled(eventId)) {
            AnalyticsHelper.recordEventDetailNow(context, eventId, String.valueOf(eventId), 0, eventId,
                    String.valueOf(eventId), dataId, extraData, null);
        } else {
            AnalyticsHelper.recordEventDetail(context, eventId, String.valueOf(eventId), 0, eventId,
                    String.valueOf(eventId), dataId, extraData, null);
        }
    }
}
