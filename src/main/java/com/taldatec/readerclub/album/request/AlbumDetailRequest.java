/*
 * Builds the request for server action 23003, carrying a book id and a place id and expecting an
 * AlbumInfoResponse; the request layer reads getActionId and getParams to send it.
 */
package com.taldatec.readerclub.album.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.AlbumInfoResponse;

import java.util.LinkedHashMap;

public class AlbumDetailRequest extends ActionRequest<AlbumInfoResponse> {
    private String bookId;
    private int placeId;

    public AlbumDetailRequest(String bookId, int placeId) {
        this.bookId = bookId;
        this.placeId = placeId;
    }

    @Override
    public int getActionId() {
        return 23003;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // bookId is put as given, with no URL encoding and no null check.
        params.put("bookid", this.bookId);
        // placeId is sent as its decimal string. LinkedHashMap keeps insertion order, so bookid
        // always precedes placeid.
        params.put("placeid", String.valueOf(this.placeId));
        return params;
    }
}
