/*
 * Request for action 12035 whose single parameter, "ranktype", carries the type given to the
 * constructor; its response is typed as Responses.RankResponse.
 */
package com.taldatec.readerclub.rank.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class RankListRequest extends ActionRequest<Responses.RankResponse> {

    private String rankType;

    public RankListRequest(String type) {
        this.rankType = type;
    }

    @Override
    public int getActionId() {
        return 12035;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // A null type is stored as-is under "ranktype".
        params.put("ranktype", rankType);
        return params;
    }
}
