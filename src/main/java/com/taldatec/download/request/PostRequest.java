/*
 * Sets the method to POST in its constructor and adds an abstract map of body parameters that
 * subclasses must supply.
 */
package com.taldatec.download.request;

import com.taldatec.callback.ResultCallback;
import com.taldatec.net.download.model.HttpMethod;

import java.util.LinkedHashMap;

public abstract class PostRequest<L extends ResultCallback> extends HttpRequest<L> {

    public PostRequest(String url) {
        super(url);
        setMethod(HttpMethod.POST);
    }

    /**
     * 添加Body参数
     */
    public abstract LinkedHashMap<String, String> getBodyParams();

}
