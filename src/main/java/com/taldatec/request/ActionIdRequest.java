package com.taldatec.request;

import java.util.LinkedHashMap;

/**
 * An ActionRequest that also sends the entries of getExtraHeaders as HTTP headers.
 */
public abstract class ActionIdRequest<R> extends ActionRequest<R> {

    public LinkedHashMap<String, String> getExtraHeaders() {
        return null;
    }

    @Override
    public LinkedHashMap<String, String> getHeaders() {
        LinkedHashMap<String, String> headers = super.getHeaders();
        LinkedHashMap<String, String> extraHeaders = getExtraHeaders();
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        return headers;
    }
}
