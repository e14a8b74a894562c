/*
 * Builds the request for one page of a book's comments in a chosen order. It sends bookid,
 * pageindex and orderby under the same keys that AlbumCommentFragment uses, where orderby is 1 for
 * newest or 2 for selected.
 */
package com.taldatec.readerclub.album.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.CommentListResponse;

import java.util.LinkedHashMap;

public class CommentListRequest extends ActionRequest<CommentListResponse> {
    private String bookId;
    private int orderBy;
    private int pageIndex;

    /**
     * Argument order is bookId, pageIndex, orderBy, which matches the order of the parameters in
     * the map.
     */
    public CommentListRequest(String bookId, int pageIndex, int orderBy) {
        this.bookId = bookId;
        this.pageIndex = pageIndex;
        this.orderBy = orderBy;
    }

    @Override
    public int getActionId() {
        return 23010;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bookid", this.bookId);
        params.put("pageindex", String.valueOf(this.pageIndex));
        params.put("orderby", String.valueOf(this.orderBy));
        return params;
    }
}
