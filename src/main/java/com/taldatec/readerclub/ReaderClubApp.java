/*
 * Process startup: stores the application context in static fields and resets the SDK flag so
 * EntranceActivity performs its one-time SDK setup. It then initializes the shared helpers and
 * databases, creates the notification channel, and configures analytics, crash reporting and the
 * library router. EntranceActivity later reads appContext and sdkInitialized from here.
 */
package com.taldatec.readerclub;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.config.ConfigParameter;
import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.support.NotificationHelper;
import com.solrovia.commonlib.utils.AppHelper;
import com.taldatec.readerclub.bridge.ReaderClubBridge;
import com.taldatec.readerclub.db.UserDbManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

public class ReaderClubApp extends MultiDexApplication {
    /**
     * Process-wide flag, false at startup and set by EntranceActivity once SDK setup has run.
     */
    public static boolean sdkInitialized = false;
    public static Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        CommonLib.appContext = appContext;
        sdkInitialized = false;

        AppHelper.getInstance().init(appContext);
        DbManager.getInstance().init(appContext);
        UserDbManager.getInstance().init(appContext);
        NotificationHelper.createNotificationChannel(this);
        initThirdPartySdks();
    }

    private void initThirdPartySdks() {
        UMConfigure.init(appContext, UMConfigure.DEVICE_TYPE_PHONE, null);
        initCrashReport();
        ConfigParameter.print();

        CommonLib.setRouter(new ReaderClubBridge());
    }

    /**
     * The channel comes from the UMENG_CHANNEL manifest meta-data when present. If the package
     * lookup throws, the trace is printed and crash reporting is not initialized.
     */
    private void initCrashReport() {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager
                    .GET_META_DATA);
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            if (null != applicationInfo && null != applicationInfo.metaData) {
                strategy.setAppChannel(applicationInfo.metaData.getString("UMENG_CHANNEL"));
            }
            CrashReport.initCrashReport(getApplicationContext(), ConfigParameter.BUGLY_APPID, true, strategy);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
