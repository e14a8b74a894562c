/*
 * Sends action 23000 with no parameters, returning null from getParams rather than an empty map,
 * and reads the reply as a CardListResponse.
 */
package com.taldatec.readerclub.main.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.CardListResponse;

import java.util.LinkedHashMap;

public class HomeCardsRequest extends ActionRequest<CardListResponse> {

    @Override
    public int getActionId() {
        return 23000;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
