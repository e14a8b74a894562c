package com.taldatec.readerclub.appupdate;

import com.taldatec.core.protocol.response.base.ApiResponse;
import com.taldatec.request.ActionRequest;

import java.util.LinkedHashMap;

/**
 * Asks the server whether a version newer than the installed one exists. The reply holds that
 * version, or nothing when the installed one is the latest.
 */
public class AppUpdateRequest extends ActionRequest<AppUpdateRequest.VersionInfoResponse> {

    private String versionName;

    public AppUpdateRequest(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public int getActionId() {
        return 23022;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("version", versionName);
        return params;
    }

    public static class VersionInfoResponse extends ApiResponse<AppVersionInfo> {
    }
}
