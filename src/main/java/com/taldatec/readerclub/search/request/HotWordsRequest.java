/*
 * Request for action 23019, answered by a HotWordsResponse; getParams returns null rather than an
 * empty map.
 */
package com.taldatec.readerclub.search.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.util.LinkedHashMap;

public class HotWordsRequest extends ActionRequest<Responses.HotWordsResponse> {

    @Override
    public int getActionId() {
        return 23019;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
