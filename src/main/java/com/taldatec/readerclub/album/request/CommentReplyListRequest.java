/*
 * Builds the request for one page of replies to a single comment. It sends bookid, the numeric
 * commentid, pageindex and a fixed page size, in insertion order.
 */
package com.taldatec.readerclub.album.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.CommentPageResponse;

import java.util.LinkedHashMap;

public class CommentReplyListRequest extends ActionRequest<CommentPageResponse> {
    private String bookId;
    private long commentId;
    private int pageIndex;

    /**
     * commentId is a long and is sent as its decimal string.
     */
    public CommentReplyListRequest(String bookId, long commentId, int pageIndex) {
        this.commentId = commentId;
        this.bookId = bookId;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getActionId() {
        return 23011;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bookid", this.bookId);
        params.put("commentid", String.valueOf(this.commentId));
        params.put("pageindex", String.valueOf(this.pageIndex));
        // Page size is always sent as 10, so callers choose only which page they get.
        params.put("pagesize", "10");
        return params;
    }
}
