package com.taldatec.request;

import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.config.ApiConfig;
import com.taldatec.download.request.HttpRequest;

import java.util.LinkedHashMap;

/**
 * A call of the API server by action id: GET API_URL?actionid=N&amp;params, params in insertion
 * order and sent as given (a request class encodes the values that need it). The reply is parsed
 * into R, the Responses subclass named in the subclass's type argument.
 */
public abstract class ActionRequest<R> extends HttpRequest<JsonResponseCallback> {

    public ActionRequest() {
        super(ApiConfig.API_URL);
    }

    public abstract int getActionId();

    /**
     * Params after the action id, or null for none.
     */
    public abstract LinkedHashMap<String, String> getParams();

    @Override
    public LinkedHashMap<String, String> getQueryParams() {
        LinkedHashMap<String, String> queries = new LinkedHashMap<>();
        queries.put("actionid", String.valueOf(getActionId()));
        LinkedHashMap<String, String> params = getParams();
        if (params != null) {
            queries.putAll(params);
        }
        return queries;
    }
}
