/*
 * Keyword search request for action 23016, answered by a SearchResponse. The constructor keeps the
 * raw keyword, and each getParams call URL-encodes it into the single "keyword" entry.
 */
package com.taldatec.readerclub.search.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class KeywordSearchRequest extends ActionRequest<Responses.SearchResponse> {

    private String keyword;
    public KeywordSearchRequest(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getActionId() {
        return 23016;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Uses the one-argument URLEncoder.encode, which encodes with the platform default
        // charset; a null keyword makes it throw a NullPointerException.
        params.put("keyword", URLEncoder.encode(keyword));
        return params;
    }
}
