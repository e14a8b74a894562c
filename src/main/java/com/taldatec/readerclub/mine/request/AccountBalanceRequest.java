/*
 * Builds a request with action id 23018, typed to Responses.AccountInfoResponse, that carries no
 * parameters: getParams returns null, not an empty map.
 */
package com.taldatec.readerclub.mine.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.util.LinkedHashMap;

public class AccountBalanceRequest extends ActionRequest<Responses.AccountInfoResponse> {

    @Override
    public int getActionId() {
        return 23018;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
