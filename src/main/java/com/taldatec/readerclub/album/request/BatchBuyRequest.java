package com.taldatec.readerclub.album.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.BuyInfoResponse;

import java.util.LinkedHashMap;

public class BatchBuyRequest extends ActionRequest<BuyInfoResponse> {
    private String bookId;
    private String index;

    public BatchBuyRequest(String bookId, String index) {
        this.bookId = bookId;
        this.index = index;
    }

    @Override
    public int getActionId() {
        return 12032;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bookid", this.bookId);
        // index is sent verbatim as a String, without the URL encoding applied to comment and reply
        // content.
        params.put("index", this.index);
        return params;
    }
}
