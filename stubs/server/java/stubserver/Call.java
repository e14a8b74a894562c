// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One API call as an area sees it: the action id, the decoded query (and form) params, the
 * decoded headers, the session's user, and the server's data.
 */
public class Call {
    public final int actionId;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final String sid;
    private final StubServer server;

    Call(int actionId, Map<String, String> params, Map<String, String> headers, String sid, StubServer server) {
        this.actionId = actionId;
        this.params = params;
        this.headers = headers;
        this.sid = sid;
        this.server = server;
    }

    /** A required param: missing or empty gives BAD_PARAM. */
    public String param(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw ApiError.badParam(name);
        }
        return value;
    }

    /** An optional param. */
    public String param(String name, String defaultValue) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** An optional number: absent gives defaultValue, not a number gives BAD_PARAM. */
    public int intParam(String name, int defaultValue) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badParam(name);
        }
    }

    /** A header sent by the app (the app URL-encodes header values; this is the decoded value). */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public String sid() {
        return sid;
    }

    /** The session's user; a session without one gets a new automatic account. */
    public JSONObject user() {
        return server.users().sessionUser(sid);
    }

    public Users users() {
        return server.users();
    }

    public StubData data() {
        return server.data();
    }

    public StubServer server() {
        return server;
    }
}
