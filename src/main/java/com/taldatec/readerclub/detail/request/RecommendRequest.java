/*
 * Builds the query for fetching a book's recommendations: the action id from ResultCodes plus one
 * bookid parameter.
 */
package com.taldatec.readerclub.detail.request;

import com.taldatec.config.ResultCodes;
import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

/**
 * Fetches recommendations for a book: the reply type is RecommendResponse and only bookid is
 * sent.
 */
public class RecommendRequest extends ActionRequest<Responses.RecommendResponse> {
    private String bookId;

    public RecommendRequest(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public int getActionId() {
        return ResultCodes.DETAIL_RECOMMEND;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // A null bookId is stored as a null value under bookid rather than left out of the map.
        params.put("bookid", bookId);
        return params;
    }
}
