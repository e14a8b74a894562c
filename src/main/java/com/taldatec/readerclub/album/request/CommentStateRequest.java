/*
 * Builds the request that sets a state on one comment. It sends the numeric commentId and an int
 * stateType, whose values are chosen by the caller and not defined here.
 */
package com.taldatec.readerclub.album.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.CommentStateResponse;

import java.util.LinkedHashMap;

public class CommentStateRequest extends ActionRequest<CommentStateResponse> {
    private long commentId;
    private int stateType;

    /**
     * Both values are stored as given and sent as decimal strings under the camelCase keys
     * commentId and stateType.
     */
    public CommentStateRequest(long commentId, int stateType) {
        this.stateType = stateType;
        this.commentId = commentId;
    }

    @Override
    public int getActionId() {
        return 23013;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("commentId", String.valueOf(this.commentId));
        params.put("stateType", String.valueOf(this.stateType));
        return params;
    }
}
