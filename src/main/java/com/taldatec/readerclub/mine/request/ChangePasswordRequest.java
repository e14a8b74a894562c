/*
 * Builds the password-change call with action 605: getParams puts both the new and the old
 * password through encryptPassword, which encrypts with LoginRequest.ENCRYPT_KEY via CipherUtil
 * and then URL-encodes the result.
 */
package com.taldatec.readerclub.mine.request;

import android.text.TextUtils;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.util.CipherUtil;
import com.taldatec.request.ActionRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class ChangePasswordRequest extends ActionRequest<Responses.ChangePasswordResponse> {
    private String password;
    private String oldPassword;

    public ChangePasswordRequest(String password, String oldPassword) {
        this.password = password;
        this.oldPassword = oldPassword;
    }

    @Override
    public int getActionId() {
        return 605;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pwd", encryptPassword(password));
        params.put("oldPwd", encryptPassword(oldPassword));
        return params;
    }

    /**
     * A null or empty password becomes an empty string rather than ciphertext, so pwd and oldPwd
     * are always present in the map even when one is blank.
     */
    private String encryptPassword(String password) {
        return TextUtils.isEmpty(password) ? "" :
                URLEncoder.encode(CipherUtil.getInstance().encrypt(LoginRequest.ENCRYPT_KEY, password));
    }
}
