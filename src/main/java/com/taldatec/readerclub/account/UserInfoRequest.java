/*
 * Parameterless request under action id 1001; AccountApi.syncUserInfo reads its response as a list
 * of users.
 */
package com.taldatec.readerclub.account;

import java.util.LinkedHashMap;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

/**
 * 用户信息
 */
public class UserInfoRequest extends ActionRequest<Responses.UserInfoResponse> {

	@Override
	public int getActionId() {
		return 1001;
	}

	@Override
	public LinkedHashMap<String, String> getParams() {
		return null;
	}

}
