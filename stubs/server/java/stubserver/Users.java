// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The accounts (seeded from account.json, kept in memory per server) and the sessions. A session
 * is the "sid" header: the server gives one to a call that has none, and a session without an
 * account gets an automatic one (IsAutoAccount) from account.json's NewUser, as the app expects
 * of a fresh device.
 */
public class Users {
    /** The fields of a user that replies carry (the app's db.User). */
    private static final String[] PROFILE = {"UserId", "Account", "NickName", "UserHeadImg", "Sex", "Phone",
            "EMail", "Money", "GiftMoney", "IsAutoAccount"};

    private final JSONObject newUser;
    private final JSONArray users;
    private final Map<String, Integer> sessions = new HashMap<>();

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

    /** The user as replies carry it: the profile fields only. */
    public static JSONObject profile(JSONObject user) {
        JSONObject profile = new JSONObject(true);
        for (String key : PROFILE) {
            profile.put(key, user.get(key));
        }
        return profile;
    }
}
