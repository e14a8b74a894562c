package com.taldatec.readerclub.appupdate;

/**
 * Keeps the newer version found by the last update check, for the screens that show it.
 */
public class AppUpdateManager {

    private static AppVersionInfo latestVersion;

    public static AppVersionInfo getLatestVersion() {
        return latestVersion;
    }

    public static void setLatestVersion(AppVersionInfo versionInfo) {
        latestVersion = versionInfo;
    }
}
