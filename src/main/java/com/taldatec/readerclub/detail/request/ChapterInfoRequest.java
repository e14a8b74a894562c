/*
 * Builds the action 23006 request for one chapter's audio, answered with a VoiceInfoResponse whose
 * payload is a VoiceTrack.
 */
package com.taldatec.readerclub.detail.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class ChapterInfoRequest extends ActionRequest<Responses.VoiceInfoResponse> {

    private String bookId;
    private long chapterId;
    private int placeId;

    public ChapterInfoRequest(String bookId, long chapterId, int placeId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.placeId = placeId;
    }

    @Override
    public int getActionId() {
        return 23006;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // All three parameters are always sent, in the order bookid, chapterid, placeid, and the
        // long chapterId is written in decimal, so 1024L becomes "1024".
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bookid", bookId);
        params.put("chapterid", String.valueOf(chapterId));
        params.put("placeid", String.valueOf(placeId));
        return params;
    }


}
