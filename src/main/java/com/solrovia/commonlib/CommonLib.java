/*
 * Holds the process-wide application context and an optional Router that other helpers use to
 * build intents and reach app features. init stores the context first and then starts the thread,
 * scheduler, device-info, data and cache-directory helpers in that order. Call it before anything
 * reads appContext.
 */
package com.solrovia.commonlib;

import android.content.Context;
import android.content.Intent;

import com.solrovia.commonlib.data.DataSetup;
import com.solrovia.commonlib.utils.CacheDirs;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.ThreadUtils;
import com.taldatec.util.TaskScheduler;

import java.io.Serializable;

public class CommonLib {
    public static Context appContext = null;
    /**
     * Stays null until setRouter is called. NotificationHelper checks for null and then attaches
     * no content intent.
     */
    public static Router router = null;

    public static void init(Context context) {
        appContext = context;
        ThreadUtils.init();
        TaskScheduler.initHandler();
        DeviceInfo.init(appContext, DeviceInfo.appId);
        DataSetup.init();
        CacheDirs.initDirectories(appContext);
    }

    public static void setRouter(Router router) {
        CommonLib.router = router;
    }

    public interface Router {
        void onActivityCreate();
        Intent buildIntent(Context context, String pageUrl);
        Intent getBookIntent(Context context, String bookId);

        void openListen(Context context);
        void openRecharge(Context context);
        String getAccount();
        void putObject(String url, Serializable object);
        Object getObject(String url, Class c);
    }
}
