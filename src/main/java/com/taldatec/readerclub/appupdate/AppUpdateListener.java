package com.taldatec.readerclub.appupdate;

import android.content.Context;

/**
 * Result of an update check: the newer version, or null when the installed one is the latest.
 */
public interface AppUpdateListener {
    void onVersionChecked(Context context, AppVersionInfo versionInfo);
}
