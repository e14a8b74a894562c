// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

/**
 * The session's account (see Users, data in account.json): 1001 user info, 23018 balance,
 * 30011 profile changes sent as headers.
 */
public class AccountActions extends Area {

    @Override
    public int[] actionIds() {
        return new int[]{1001, 23018, 30011};
    }

    @Override
    public Reply answer(Call call) throws ApiError {
        JSONObject user = call.user();
        switch (call.actionId) {
            case 1001:
                return Reply.of(Users.profile(user));
            case 23018:
                // mine.model.AccountInfo: both balances as text.
                JSONObject balance = new JSONObject(true);
                balance.put("Coin", String.valueOf(user.getIntValue("Money")));
                balance.put("Gift", String.valueOf(user.getIntValue("GiftMoney")));
                return Reply.of(balance);
            default:
                updateProfile(call, user);
                return Reply.of(Users.profile(user));
        }
    }

    /**
     * 30011: headers nkname, sexy (1 male, 2 female, 3 secret), email and img (a Base64 image, kept
     * as HeadImgData and served as UserHeadImg /img/avatar/USERID.png). Checked before any change.
     */
    private void updateProfile(Call call, JSONObject user) throws ApiError {
        String nickname = call.header("nkname");
        String sex = call.header("sexy");
        String email = call.header("email");
        String image = call.header("img");
        if (sex != null && !sex.matches("[123]")) {
            throw ApiError.badParam("sexy");
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.badParam("email");
        }
        byte[] imageData = null;
        if (image != null) {
            try {
                imageData = Base64.getMimeDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                throw ApiError.badParam("img");
            }
        }
        if (nickname != null) {
            user.put("NickName", nickname);
        }
        if (sex != null) {
            user.put("Sex", Integer.parseInt(sex));
        }
        if (email != null) {
            user.put("EMail", email);
        }
        if (imageData != null) {
            user.put("HeadImgData", imageData);
            user.put("UserHeadImg", "/img/avatar/" + user.getIntValue("UserId") + ".png");
        }
    }
}
