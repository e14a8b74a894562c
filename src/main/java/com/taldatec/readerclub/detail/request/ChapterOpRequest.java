/*
 * Builds the action 23005 request for an operation on a book or chapter, answered with a
 * PayInfoResponse carrying PayInfo.
 */
package com.taldatec.readerclub.detail.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class ChapterOpRequest extends ActionRequest<Responses.PayInfoResponse> {
    private String bookId;
    private long chapterId;
    private int op;
    private int placeId;

    public ChapterOpRequest(String bookId, long chapterId, int op, int placeId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.op = op;
        this.placeId = placeId;
    }

    /**
     * This constructor leaves chapterId and op at 0, so the request carries no chapterid and sends
     * op=0.
     */
    public ChapterOpRequest(String bookId, int placeId) {
        this.bookId = bookId;
        this.placeId = placeId;
    }

    @Override
    public int getActionId() {
        return 23005;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bookid", bookId);
        // A chapterId of 0 means none and the key is omitted, while op is always sent; for example
        // ("b1", 5, 2, 1) gives bookid=b1, chapterid=5, op=2, placeid=1.
        if (chapterId != 0) {
            params.put("chapterid", String.valueOf(chapterId));
        }
        params.put("op", String.valueOf(op));
        params.put("placeid", String.valueOf(placeId));
        return params;
    }
}
