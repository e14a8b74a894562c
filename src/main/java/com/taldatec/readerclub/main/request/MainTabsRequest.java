package com.taldatec.readerclub.main.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.MainTabsResponse;

import java.util.LinkedHashMap;

/**
 * Action 22002 carries no parameters; getParams returns null rather than an empty map, and replies
 * are read as MainTabsResponse.
 */
public class MainTabsRequest extends ActionRequest<MainTabsResponse> {

    @Override
    public int getActionId() {
        return 22002;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
