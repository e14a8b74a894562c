package com.solrovia.commonlib.config;

/**
 * Process-wide state of the app.
 */
public class AppState {
    /**
     * True while the main screen is open.
     */
    public static boolean mainActive = false;
}
