package com.taldatec.request;

import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.download.request.HttpRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call of a routed URL, one that already holds its actionid. Added params replace params of the
 * same name in the URL. The reply is parsed into the Responses subclass of the URL's action id.
 */
public class UrlRequest<R> extends HttpRequest<JsonResponseCallback> {

    /**
     * Reply type by action id, as the request classes of these actions name it.
     */
    private static final Map<Integer, Class<?>> REPLY_TYPES = new HashMap<>();

    static {
        REPLY_TYPES.put(23001, Responses.CategoryDetailResponse.class);
        REPLY_TYPES.put(23002, Responses.CategoryResponse.class);
        REPLY_TYPES.put(23003, Responses.AlbumInfoResponse.class);
        REPLY_TYPES.put(23004, Responses.ChapterListResponse.class);
        REPLY_TYPES.put(23007, Responses.BookInfoResponse.class);
        REPLY_TYPES.put(23010, Responses.CommentListResponse.class);
        REPLY_TYPES.put(23017, Responses.TopicResponse.class);
    }

    private LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public UrlRequest(String url) {
        super(url);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public LinkedHashMap<String, String> getQueryParams() {
        return params;
    }

    /**
     * The reply type of an action id, or null when it has none here.
     */
    public static Class<?> getReplyType(int actionId) {
        return REPLY_TYPES.get(actionId);
    }
}
