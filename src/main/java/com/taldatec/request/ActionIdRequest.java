package com.taldatec.request;

import java.util.LinkedHashMap;

/**
 * An ActionRequest that also sends the entries of getHeaders2 as HTTP headers.
 */
public abstract class ActionIdRequest<R> extends ActionRequest<R> {

    public LinkedHashMap<String, String> getHeaders2() {
        return null;
    }

    @Override
    public LinkedHashMap<String, String> getHeaders() {
        LinkedHashMap<String, String> headers = super.getHeaders();
        LinkedHashMap<String, String> headers2 = getHeaders2();
        if (headers2 != null) {
            headers.putAll(headers2);
        }
        return headers;
    }
}
