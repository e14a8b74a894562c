/*
 * Builds a login request from a phone number and an SMS code under action 50035, typed to
 * Responses.SmsLoginResponse; both values go into the params exactly as given, with no
 * URL-encoding.
 */
package com.taldatec.readerclub.mine.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.util.LinkedHashMap;

public class PhoneSmsLoginRequest extends ActionRequest<Responses.SmsLoginResponse> {

    private String phone;
    private String smsCode;

    public PhoneSmsLoginRequest(String phone, String smsCode) {
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
    public int getActionId() {
        return 50035;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("smscode", smsCode);
        return params;
    }
}
