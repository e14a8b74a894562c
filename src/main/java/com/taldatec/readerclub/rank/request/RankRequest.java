/*
 * Parameterless request for action 22003; getParams returns null, and the response is typed as
 * Responses.CardListResponse.
 */
package com.taldatec.readerclub.rank.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class RankRequest extends ActionRequest<Responses.CardListResponse> {

    @Override
    public int getActionId() {
        return 22003;// 排行榜
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
