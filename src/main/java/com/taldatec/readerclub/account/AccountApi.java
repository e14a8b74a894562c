/*
 * Static helpers for account requests: one pulls the profile from the user center, stores it
 * locally and broadcasts a LoginEvent, and the others build an UpdateUserInfoRequest for one field
 * and run it with the caller's callback. A class-wide flag stops a second sync from starting while
 * one is in flight; both callbacks clear it so later calls can run.
 */
package com.taldatec.readerclub.account;

import com.solrovia.commonlib.event.LoginEvent;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.mine.request.UpdateUserInfoRequest;
import com.taldatec.readerclub.protocol.Responses;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class AccountApi {
    /**
     * True from the moment a sync request is sent until either callback fires; calls made in
     * between return without doing anything.
     */
    private static boolean syncing = false;

    /**
     * 从用户中心拉取用户信息
     */
    public static void syncUserInfo() {
        if (!syncing) {
            syncing = true;
            new UserInfoRequest().execute(new JsonResponseCallback<Responses.UserInfoResponse>() {

                @Override
                public void onSuccess(Responses.UserInfoResponse response) {
                    syncing = false;
                    // Only the first user in the response is stored; an empty response leaves the
                    // local record alone and posts no event.
                    if (!ResponseChecker.isEmptyResponse(response)) {
                        User user = response.getResponseObject().get(0);
                        UserDbManager.getInstance().saveUser(user);
                        // Posted after the save, so listeners on the default EventBus read the new
                        // record.
                        EventBus.getDefault().post(new LoginEvent(1));
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    syncing = false;
                }
            });
        }
    }


    public static void updateAvatar(File file, JsonResponseCallback<Responses.UpdateUserResponse> callback) {
        UpdateUserInfoRequest request = new UpdateUserInfoRequest(file);
        // The request is sent only when a callback is given; with null, nothing goes out.
        if (callback != null) request.execute(callback);
    }


    public static void updateNickname(String nickName, JsonResponseCallback<Responses.UpdateUserResponse> callback) {
        // The nickname is the only real value; every other argument is null or -1.
        UpdateUserInfoRequest request = new UpdateUserInfoRequest(nickName, -1, null, null, null, null, null, null);
        if (callback != null) request.execute(callback);
    }

    public static void updateGender(int gender, JsonResponseCallback<Responses.UpdateUserResponse> callback) {
        UpdateUserInfoRequest request = new UpdateUserInfoRequest(null, gender, null, null, null, null, null, null);
        if (callback != null) request.execute(callback);
    }
}
