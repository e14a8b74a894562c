/*
 * Holds a phone number, SMS code and new password for action 50052, typed to
 * Responses.ResetPasswordResponse; getParams adds them in the order phone, smscode, pwd.
 */
package com.taldatec.readerclub.mine.request;

import android.text.TextUtils;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.util.CipherUtil;
import com.taldatec.request.ActionRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Resets the password with phone, SMS code and the new password. Only the encrypted password is
 * URL-encoded; phone and smscode are sent raw.
 */
public class ResetPasswordRequest extends ActionRequest<Responses.ResetPasswordResponse> {
    private String phone;
    private String smsCode;
    private String password;

    public ResetPasswordRequest(String phone, String smsCode, String password) {
        this.phone = phone;
        this.smsCode = smsCode;
        this.password = password;
    }

    @Override
    public int getActionId() {
        return 50052;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("smscode", smsCode);
        params.put("pwd", encryptPassword(password));
        return params;
    }

    /**
     * Same scheme as LoginRequest and ChangePasswordRequest: null or empty gives an empty string,
     * otherwise CipherUtil encryption with LoginRequest.ENCRYPT_KEY followed by URL-encoding. The
     * three copies produce the same pwd format only as long as they stay identical.
     */
    private String encryptPassword(String password) {
        return TextUtils.isEmpty(password) ? "" :
                URLEncoder.encode(CipherUtil.getInstance().encrypt(LoginRequest.ENCRYPT_KEY, password));
    }

}
