/*
 * Request for action 23020 whose response is a Responses.AppConfigResponse;
 * PayInitializer.loadConfig sends it.
 */
package com.taldatec.readerclub.config;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class ConfigRequest extends ActionRequest<Responses.AppConfigResponse> {
    @Override
    public int getActionId() {
        return 23020;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // No parameters are built for this action.
        return null;
    }
}
