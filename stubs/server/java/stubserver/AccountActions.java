// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The session's account (see Users, data in account.json): 1001 user info, 23018 balance,
 * 30011 profile changes sent as headers, 6010 login, 605 password change, 50025/50052 password
 * reset by SMS code, 50013/50014 phone binding by SMS code, 606 password reset by e-mail, 23022 the
 * update check. Avatars are served back under /img/avatar/.
 */
public class AccountActions extends Area {
    /** A refused account call (wrong password, wrong code, unknown phone...). */
    public static final int REFUSED = 403;

    /** The phone each account asked to bind (50013), until its code is checked (50014). */
    private final Map<String, String> bindingPhones = new HashMap<>();

    @Override
    public int[] actionIds() {
        return new int[]{1001, 23018, 30011, 6010, 605, 50025, 50052, 50013, 50014, 606, 23022};
    }

    @Override
    public Reply answer(Call call) throws ApiError {
        switch (call.actionId) {
            case 1001:
                return Reply.of(Users.profile(call.user()));
            case 23018:
                // mine.model.AccountInfo: both balances as text.
                JSONObject user = call.user();
                JSONObject balance = new JSONObject(true);
                balance.put("Coin", String.valueOf(user.getIntValue("Money")));
                balance.put("Gift", String.valueOf(user.getIntValue("GiftMoney")));
                return Reply.of(balance);
            case 30011:
                updateProfile(call, call.user());
                return Reply.of(Users.profile(call.user()));
            case 6010:
                return login(call);
            case 605:
                return changePassword(call);
            case 50025:
                return sendResetCode(call);
            case 50052:
                return resetPassword(call);
            case 50013:
                return sendBindingCode(call);
            case 50014:
                return bindPhone(call);
            case 606:
                return sendResetMail(call);
            default:
                return checkVersion(call);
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

    /** 6010: account (or bound phone) and encrypted pwd; the session takes the user. */
    private Reply login(Call call) throws ApiError {
        JSONObject user = call.users().findByAccount(call.param("account"));
        String password = decryptPassword(call, call.param("pwd"));
        if (user == null || !password.equals(user.getString("Password"))) {
            throw new ApiError(REFUSED, "账号或密码错误");
        }
        call.users().bind(call.sid(), user);
        return Reply.of(Users.profile(user));
    }

    /**
     * 605: encrypted pwd and oldPwd. An account that has no password yet (an automatic one) sets
     * one without the old; after it, the account is no longer automatic.
     */
    private Reply changePassword(Call call) throws ApiError {
        JSONObject user = call.user();
        String password = decryptPassword(call, call.param("pwd"));
        if (user.containsKey("Password")
                && !user.getString("Password").equals(decryptPassword(call, call.param("oldPwd", "")))) {
            throw new ApiError(REFUSED, "原密码错误");
        }
        user.put("Password", password);
        user.put("IsAutoAccount", false);
        return Reply.empty();
    }

    /** 50025: a code to the phone of an account, for the password reset. */
    private Reply sendResetCode(Call call) throws ApiError {
        String phone = call.param("phone");
        if (call.users().findBy("Phone", phone) == null) {
            throw new ApiError(REFUSED, "该手机号未绑定账号");
        }
        call.users().sendSmsCode(phone);
        return Reply.empty();
    }

    /** 50052: phone, smscode and the new encrypted pwd. */
    private Reply resetPassword(Call call) throws ApiError {
        String phone = call.param("phone");
        JSONObject user = call.users().findBy("Phone", phone);
        if (user == null || !call.users().checkSmsCode(phone, call.param("smscode"))) {
            throw new ApiError(REFUSED, "验证码错误");
        }
        user.put("Password", decryptPassword(call, call.param("pwd")));
        return Reply.empty();
    }

    /** 50013: account and the phone to bind; the code goes to that phone. */
    private Reply sendBindingCode(Call call) throws ApiError {
        JSONObject user = call.users().findByAccount(call.param("account"));
        String phone = call.param("phone");
        if (user == null) {
            throw ApiError.badParam("account");
        }
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.badParam("phone");
        }
        JSONObject owner = call.users().findBy("Phone", phone);
        if (owner != null && owner != user) {
            throw new ApiError(REFUSED, "该手机号已绑定其他账号");
        }
        synchronized (bindingPhones) {
            bindingPhones.put(user.getString("Account"), phone);
        }
        call.users().sendSmsCode(phone);
        return Reply.empty();
    }

    /** 50014: account and smscode; the phone the code went to becomes the account's phone. */
    private Reply bindPhone(Call call) throws ApiError {
        JSONObject user = call.users().findByAccount(call.param("account"));
        String phone;
        synchronized (bindingPhones) {
            phone = user == null ? null : bindingPhones.get(user.getString("Account"));
        }
        if (phone == null || !call.users().checkSmsCode(phone, call.param("smscode"))) {
            throw new ApiError(REFUSED, "验证码错误");
        }
        user.put("Phone", phone);
        return Reply.empty();
    }

    /** 606: a reset mail to the account with this e-mail (the mail is only logged). */
    private Reply sendResetMail(Call call) throws ApiError {
        String email = call.param("Email");
        if (call.users().findBy("EMail", email) == null) {
            throw new ApiError(REFUSED, "该邮箱未绑定账号");
        }
        System.out.println("stub-server: password reset mail to " + email);
        return Reply.empty();
    }

    /** 23022: nothing when version is the latest of account.json, else the latest version. */
    private Reply checkVersion(Call call) throws ApiError {
        String latest = call.data().file("account.json").getString("LatestVersion");
        if (latest.equals(call.param("version"))) {
            return Reply.empty();
        }
        JSONObject version = new JSONObject(true);
        version.put("versionName", latest);
        return Reply.of(version);
    }

    /**
     * The app's password cipher (util.CipherUtil): Base64 of AES/ECB/PKCS5Padding under the UTF-8
     * bytes of the key in account.json (the app's LoginRequest.ENCRYPT_KEY).
     */
    private static String decryptPassword(Call call, String encrypted) throws ApiError {
        if (encrypted.isEmpty()) {
            return "";
        }
        String key = call.data().file("account.json").getString("CipherKey");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw ApiError.badParam("pwd");
        }
    }

    /** Serves the uploaded avatars: /img/avatar/USERID.png. */
    @Override
    public void addContexts(final StubServer server) {
        server.addContext("/img/avatar/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/img/avatar/".length());
                JSONObject user = null;
                if (name.matches("\\d+\\.png")) {
                    user = server.users().findById(Integer.parseInt(name.substring(0, name.length() - 4)));
                }
                byte[] image = user == null ? null : (byte[]) user.get("HeadImgData");
                if (image == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, image.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(image);
                    out.close();
                }
                exchange.close();
            }
        });
    }
}
