package com.solrovia.commonlib.event;

/**
 * Posted when the network type changes.
 */
public class NetworkStateEvent {
    private final int networkType;

    public NetworkStateEvent(int networkType) {
        this.networkType = networkType;
    }

    public int getNetworkType() {
        return networkType;
    }
}
