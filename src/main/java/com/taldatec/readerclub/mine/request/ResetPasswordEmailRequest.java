/*
 * Builds a password-reset request keyed by e-mail address, action 606, typed to
 * Responses.ResetPasswordEmailResponse.
 */
package com.taldatec.readerclub.mine.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.util.LinkedHashMap;

public class ResetPasswordEmailRequest extends ActionRequest<Responses.ResetPasswordEmailResponse> {
    private String email;

    public ResetPasswordEmailRequest(String email) {
        this.email = email;
    }

    @Override
    public int getActionId() {
        return 606;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The key is capitalised as Email, unlike the lower-case keys of the other requests; the
        // address is sent unencoded.
        params.put("Email", email);
        return params;
    }
}
