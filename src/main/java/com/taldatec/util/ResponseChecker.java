package com.taldatec.util;

import com.taldatec.core.protocol.response.base.ApiResponse;

public class ResponseChecker {

    /**
     * True when there is no reply or its ResponseObject list is missing or empty.
     */
    public static boolean isEmptyResponse(ApiResponse response) {
        return response == null || response.getResponseObject() == null
                || response.getResponseObject().isEmpty();
    }
}
