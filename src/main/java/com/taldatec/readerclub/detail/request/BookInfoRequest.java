/*
 * Builds the action 23007 request for one book's details from a book id, an optional index and a
 * place id.
 */
package com.taldatec.readerclub.detail.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

/**
 * Action 23007. The reply is parsed as BookInfoResponse.
 */
public class BookInfoRequest extends ActionRequest<Responses.BookInfoResponse> {

    private String bookId;
    private String index;
    private int placeId;

    public BookInfoRequest(String bookId, String index, int placeId) {
        this.bookId = bookId;
        this.index = index;
        this.placeId = placeId;
    }

    @Override
    public int getActionId() {
        return 23007;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bookid", bookId);
        // index is the only optional parameter: with null it is left out, so new
        // BookInfoRequest("b1", null, 3) yields bookid=b1, placeid=3 in that insertion order,
        // while bookId is put even when null.
        if (index != null) {
            params.put("index", index);
        }
        params.put("placeid", String.valueOf(placeId));
        return params;
    }
}
