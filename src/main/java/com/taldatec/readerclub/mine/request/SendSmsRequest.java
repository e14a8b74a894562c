/*
 * Builds a request with action id 50025, typed to Responses.SendSmsResponse, whose only parameter
 * is the phone number, put in unencoded.
 */
package com.taldatec.readerclub.mine.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.util.LinkedHashMap;

public class SendSmsRequest extends ActionRequest<Responses.SendSmsResponse> {

    private String phone;

    public SendSmsRequest(String phone) {
        this.phone = phone;
    }

    @Override
    public int getActionId() {
        return 50025;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        return params;
    }
}
