/*
 * Builds a book request whose action id comes from the caller, so one class serves several actions
 * that all send the same two values, bookid and type. Each call to getParams builds a fresh map
 * and adds them in that order.
 */
package com.taldatec.readerclub.mine.request;

import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.ActionRequest;

import java.util.LinkedHashMap;

public class BookActionRequest extends ActionRequest<Responses.BookActionResponse> {
    private int actionId;
    private String bookId;
    private String type;

    public BookActionRequest(int actionId, String bookId, String type) {
        this.actionId = actionId;
        this.bookId = bookId;
        this.type = type;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Values are put in as given, with no URL-encoding, unlike the account in LoginRequest.
        params.put("bookid", bookId);
        params.put("type", type);
        return params;
    }
}
