// Stand-in for the unserved Nd (91) analytics SDK: the settings handed to NdAnalytics.initialize.
// The two URLs are kept but never used, as this stand-in sends nothing.
package com.nd.analytics;

public class NdAnalyticsSettings {
    int appId;
    String appKey;
    String startupUrl;
    String reportBufferDataUrl;
    String channel;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setStartup_Url(String url) {
        this.startupUrl = url;
    }

    public void setReportBufferData_Url(String url) {
        this.reportBufferDataUrl = url;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
