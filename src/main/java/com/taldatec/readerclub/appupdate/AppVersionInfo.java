package com.taldatec.readerclub.appupdate;

/**
 * A version of the app newer than the installed one, as the server names it.
 */
public class AppVersionInfo {
    public String versionName;
}
