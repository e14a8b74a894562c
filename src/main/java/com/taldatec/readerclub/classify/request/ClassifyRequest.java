/*
 * Request for action 12033 whose reply is read as a Responses.ClassifyResponse; it sends no
 * parameters, as getParams returns null.
 */
package com.taldatec.readerclub.classify.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class ClassifyRequest extends ActionRequest<Responses.ClassifyResponse> {
    @Override
    public int getActionId() {
        return 12033;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }

}
