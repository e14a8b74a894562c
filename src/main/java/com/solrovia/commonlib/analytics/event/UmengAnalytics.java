/*
 * Static wrappers that first log each call under the "umengevent" tag through LogUtils and then
 * forward it to MobclickAgent. Integer event ids are turned into strings before forwarding, and
 * the value overloads pass null params when no map is given.
 */
package com.solrovia.commonlib.analytics.event;

import android.content.Context;

import com.solrovia.commonlib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UmengAnalytics {

    public static void onResume(Context context) {
        LogUtils.log("umengevent", "onResume");
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        LogUtils.log("umengevent", "onPause");
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        LogUtils.log("umengevent", "eventId=" + eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, int eventId) {
        LogUtils.log("umengevent", "eventId=" + eventId);
        // String.valueOf turns an id such as 1024 into "1024", so int and String ids reach
        // MobclickAgent in the same form.
        MobclickAgent.onEvent(context, String.valueOf(eventId));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        LogUtils.log("umengevent", "eventId=" + eventId);
        MobclickAgent.onEvent(context, eventId, params);
    }

    public static void onEvent(Context context, int eventId, Map<String, String> params) {
        LogUtils.log("umengevent", "eventId=" + eventId);
        // Only this int overload logs each parameter; a null map skips the logging but is still
        // forwarded as null.
        if (params != null) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                LogUtils.log("umengevent", entry.getKey() + "=" + entry.getValue());
            }
        }
        MobclickAgent.onEvent(context, String.valueOf(eventId), params);
    }

    public static void onEventValue(Context context, String eventId, int value) {
        LogUtils.log("umengevent", "eventId=" + eventId);
        MobclickAgent.onEventValue(context, eventId, null, value);
    }

    public static void onEventValue(Context context, String eventId, long value) {
        LogUtils.log("umengevent", "eventId=" + eventId);
        // The (int) cast keeps only the low 32 bits, so a long above Integer.MAX_VALUE does not
        // arrive as the same number.
        MobclickAgent.onEventValue(context, eventId, null, (int) value);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, long value) {
        LogUtils.log("umengevent", "eventId=" + eventId);
        MobclickAgent.onEventValue(context, eventId, params, (int) value);
    }

    // Reports the value divided by 100.
    public static void onEventScaledValue(Context context, String eventId, long value) {
        LogUtils.log("umengevent", "eventId=" + eventId);
        // Division happens on the long before the cast and truncates toward zero: 12345 reports
        // 123, and -150 reports -1.
        MobclickAgent.onEventValue(context, eventId, null, (int) (value / 100));
    }

    public static void onEventAction(Context context, String eventId, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        if (params != null) {
            // Goes through the String overload, so the "action" entry is not logged on its own
            // line.
            onEvent(context, eventId, params);
        }
    }
}
