package com.taldatec.readerclub.mine.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Asks for the SMS code that binds this phone to the account; the code goes to that phone.
 */
public class BindPhoneCodeRequest extends ActionRequest<Responses.BindPhoneCodeResponse> {

    private String account;

    private String phone;

    public BindPhoneCodeRequest(String account, String phone) {
        this.account = account;
        this.phone = phone;
    }

    @Override
    public int getActionId() {
        return 50013;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        // Only the phone is URL-encoded; the account is sent raw.
        params.put("phone", URLEncoder.encode(phone));
        return params;
    }
}
