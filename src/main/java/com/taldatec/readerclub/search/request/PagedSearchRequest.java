/*
 * Asks for one page of keyword search results under action 23015, answered by a
 * SearchResultResponse; keyword and page index are fixed at construction.
 */
package com.taldatec.readerclub.search.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class PagedSearchRequest extends ActionRequest<Responses.SearchResultResponse> {

    private String keyword;
    private int pageIndex;

    public PagedSearchRequest(String keyword, int pageIndex) {
        this.keyword = keyword;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getActionId() {
        return 23015;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // LinkedHashMap keeps insertion order, so the encoded "keyword" always precedes
        // "pageindex". The page index is sent as decimal text with no range check, e.g. 2 becomes
        // "2" and -1 becomes "-1".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("keyword", URLEncoder.encode(keyword));
        params.put("pageindex", String.valueOf(pageIndex));
        return params;
    }
}
