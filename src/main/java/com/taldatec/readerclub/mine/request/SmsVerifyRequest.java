/*
 * Pairs an account with an SMS code under action 50014, sending both as account and smscode,
 * unencoded and in that order; the reply type is Responses.SmsVerifyResponse.
 */
package com.taldatec.readerclub.mine.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.util.LinkedHashMap;

public class SmsVerifyRequest extends ActionRequest<Responses.SmsVerifyResponse> {
    private String account;
    private String smsCode;

    public SmsVerifyRequest(String account, String smsCode) {
        this.account = account;
        this.smsCode = smsCode;
    }

    @Override
    public int getActionId() {
        return 50014;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("smscode", smsCode);
        return params;
    }
}
