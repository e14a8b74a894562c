/*
 * Builds the account-and-password login call, action 6010, typed to Responses.LoginResponse.
 * getParams URL-encodes the account and adds the encrypted password from encryptPassword.
 */
package com.taldatec.readerclub.mine.request;

import android.text.TextUtils;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.util.CipherUtil;
import com.taldatec.request.ActionRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Login by account and password. The password is encrypted with ENCRYPT_KEY, which the reset
 * and change-password requests also use.
 */
public class LoginRequest extends ActionRequest<Responses.LoginResponse> {

    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    private String account;

    private String password;

    public LoginRequest(String account, String password) {
        this.password = password;
        this.account = account;
    }

    @Override
    public int getActionId() {
        return 6010;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // URLEncoder.encode throws a NullPointerException on null, so the account given to the
        // constructor must not be null by the time getParams runs.
        params.put("account", URLEncoder.encode(account));
        params.put("pwd", encryptPassword());
        return params;
    }

    /**
     * Reads the password field set by the constructor: null or empty yields an empty pwd,
     * otherwise the CipherUtil output is URL-encoded so any characters reserved in URLs are
     * escaped.
     */
    private String encryptPassword() {
        return TextUtils.isEmpty(password) ? "" :
                URLEncoder.encode(CipherUtil.getInstance().encrypt(ENCRYPT_KEY, password));
    }
}
