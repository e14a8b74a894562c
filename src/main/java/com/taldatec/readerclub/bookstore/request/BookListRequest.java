/*
 * Builds a paged book-list action request from a fixed action id plus query parameters taken from
 * a page index and an optional page size.
 */
package com.taldatec.readerclub.bookstore.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class BookListRequest extends ActionRequest<Responses.BookstoreResponse> {
    
    private int pageIndex;
    
    private int pageSize = 0;

    public BookListRequest(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public BookListRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getActionId() {
        return 23009;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Only positive indexes and non-zero sizes are sent, with pageindex first. For example,
        // new BookListRequest(2) yields just pageindex=2, and new BookListRequest(0, 20) yields
        // just pageSize=20.
        if (pageIndex > 0) {
            params.put("pageindex", String.valueOf(pageIndex));
        }
        if (pageSize != 0) {
            params.put("pageSize", String.valueOf(pageSize));
        }
        return params;
    }

}
