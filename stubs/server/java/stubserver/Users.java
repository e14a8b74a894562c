// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The accounts (seeded from account.json, kept in memory per server) and the sessions. A session
 * is the "sid" header: the server gives one to a call that has none, and a session without an
 * account gets an automatic one (IsAutoAccount) from account.json's NewUser, as the app expects
 * of a fresh device. It also stands in for the SMS gateway: a code "sent" to a phone is logged and
 * kept until it is used.
 */
public class Users {
    /** The fields of a user that replies carry (the app's db.User). */
    private static final String[] PROFILE = {"UserId", "Account", "NickName", "UserHeadImg", "Sex", "Phone",
            "EMail", "Money", "GiftMoney", "IsAutoAccount"};

    private final JSONObject newUser;
    private final JSONArray users;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();

    Users(StubData data) {
        JSONObject file = data.file("account.json");
        newUser = file.getJSONObject("NewUser");
        // StubData reads its files afresh for each server, so changes stay in this server.
        users = file.getJSONArray("Users");
    }

    /** A new session id. */
    public synchronized String newSession() {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, null);
        return sid;
    }

    /** The user of the session, creating an automatic account when it has none. */
    public synchronized JSONObject sessionUser(String sid) {
        Integer userId = sessions.get(sid);
        JSONObject user = userId == null ? null : findById(userId);
        if (user == null) {
            user = create(true);
            sessions.put(sid, user.getIntValue("UserId"));
        }
        return user;
    }

    /** Puts the session on this user (a login). */
    public synchronized void bind(String sid, JSONObject user) {
        sessions.put(sid, user.getIntValue("UserId"));
    }

    public synchronized JSONObject findById(int userId) {
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getIntValue("UserId") == userId) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user with this account or phone, or null. */
    public synchronized JSONObject findByAccount(String account) {
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (account.equals(user.getString("Account")) || account.equals(user.getString("Phone"))) {
                return user;
            }
        }
        return null;
    }

    /** The user whose field (e.g. "Phone", "EMail") has this value, or null. */
    public synchronized JSONObject findBy(String field, String value) {
        for (int i = 0; i < users.size(); i++) {
            if (value.equals(users.getJSONObject(i).getString(field))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** Sends a new six-digit code to the phone: logged, and kept for checkSmsCode. */
    public synchronized void sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("stub-server: SMS to " + phone + ": code " + code);
    }

    /** Whether code is the last one sent to the phone; a matching code is used up. */
    public synchronized boolean checkSmsCode(String phone, String code) {
        boolean matches = code.equals(smsCodes.get(phone));
        if (matches) {
            smsCodes.remove(phone);
        }
        return matches;
    }

    /** The code last sent to the phone and not used yet (what the user reads off the SMS), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new account from the NewUser template; auto is its IsAutoAccount. */
    public synchronized JSONObject create(boolean auto) {
        int userId = 10000;
        for (int i = 0; i < users.size(); i++) {
            userId = Math.max(userId, users.getJSONObject(i).getIntValue("UserId"));
        }
        userId++;
        JSONObject user = JSON.parseObject(newUser.toJSONString(), Feature.OrderedField);
        user.put("UserId", userId);
        user.put("Account", "u" + userId);
        user.put("NickName", user.getString("NickName") + userId);
        user.put("IsAutoAccount", auto);
        users.add(user);
        return user;
    }

    /**
     * TEST ONLY: adds coins to the user's balance (Money), as a completed recharge would. No action
     * calls it; a test's own call is the only way a balance grows.
     */
    public synchronized void credit(int userId, int money) {
        JSONObject user = findById(userId);
        user.put("Money", user.getIntValue("Money") + money);
    }

    /** The user as replies carry it: the profile fields only. */
    public static JSONObject profile(JSONObject user) {
        JSONObject profile = new JSONObject(true);
        for (String key : PROFILE) {
            profile.put(key, user.get(key));
        }
        return profile;
    }
}
