/*
 * Builds the request that posts a reply to a comment. It sends commentId, URL-encoded content and
 * replyId under camelCase keys, unlike the lowercase bookid keys in the listing requests.
 */
package com.taldatec.readerclub.album.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.CommentReplyResponse;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class CommentReplyRequest extends ActionRequest<CommentReplyResponse> {
    private String content;
    private long commentId;
    private long replyId;

    /**
     * Argument order is commentId, replyId, content, while the map puts content between the two
     * ids.
     */
    public CommentReplyRequest(long commentId, long replyId, String content) {
        this.content = content;
        this.commentId = commentId;
        this.replyId = replyId;
    }

    @Override
    public int getActionId() {
        return 23014;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("commentId", String.valueOf(this.commentId));
        // Encoded the same way as AddCommentRequest: default charset, spaces become '+', and a
        // null content throws NullPointerException.
        params.put("content", URLEncoder.encode(this.content));
        params.put("replyId", String.valueOf(this.replyId));
        return params;
    }
}
