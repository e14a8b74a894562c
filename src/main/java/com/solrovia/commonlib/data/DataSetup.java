package com.solrovia.commonlib.data;

import com.solrovia.commonlib.utils.DeviceInfo;

/**
 * Runs in CommonLib.init right after DeviceInfo.init, which leaves the session inactive.
 */
public class DataSetup {

    /**
     * Starts the session: DeviceInfo.isSessionActive() turns true and the one-hour window of
     * DeviceInfo.isExpired() begins.
     */
    public static void init() {
        DeviceInfo.setSessionActive(true);
    }
}
