/*
 * Builds the request that posts a new comment on a book. It returns a fixed action id and sends
 * bookId and URL-encoded content, in that order, since the map is a LinkedHashMap.
 */
package com.taldatec.readerclub.album.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.AddCommentResponse;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class AddCommentRequest extends ActionRequest<AddCommentResponse> {
    private String bookId;
    private String content;

    public AddCommentRequest(String bookId, String content) {
        this.content = content;
        this.bookId = bookId;
    }

    @Override
    public int getActionId() {
        return 23012;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bookId", this.bookId);
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+'. A null content throws NullPointerException.
        params.put("content", URLEncoder.encode(this.content));
        return params;
    }
}
