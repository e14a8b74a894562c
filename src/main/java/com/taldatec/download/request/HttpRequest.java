/*
 * Base for HTTP requests typed by their callback, holding the method, the URL and the subscriber
 * used to cancel. execute hands the request and callback to RequestDispatcher, and that side is
 * expected to store its subscriber through setDisposable so cancel can dispose it. buildKey joins
 * the URL, headers and query parameters into one string that identifies the request.
 */
package com.taldatec.download.request;

import android.text.TextUtils;

import com.taldatec.callback.ResultCallback;
import com.taldatec.net.download.RequestDispatcher;
import com.taldatec.net.download.model.HttpMethod;
import com.taldatec.rx.CallbackSubscriber;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpRequest<L extends ResultCallback> {
    /**
     * 请求方式枚举
     */
    HttpMethod method;
    protected String url;
    CallbackSubscriber disposable;


    /**
     * Rejects a null or empty URL with a NullPointerException, so url is never empty after
     * construction.
     */
    public HttpRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL cannot be empty");
        }
        this.url = url;
    }

    /**
     * 获取请求方式
     */
    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    /**
     * 添加头
     */
    public LinkedHashMap<String, String> getHeaders() {
        // Returns a new empty map on every call, so headers add nothing to buildKey unless a
        // subclass overrides this.
        return new LinkedHashMap<>();
    }

    /**
     * 添加Query参数
     */
    public abstract LinkedHashMap<String, String> getQueryParams();

    public void execute(L callback) {
        RequestDispatcher.getInstance().enqueue(this, callback);
    }

    public void setDisposable(CallbackSubscriber disposable) {
        this.disposable = disposable;
    }

    /**
     * Does nothing until setDisposable has been called.
     */
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * The parts are joined with no separator. For example, URL "u", no headers and queries {a=1,
     * b=2} give "ua=1&b=2".
     */
    public String buildKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(getUrl());
        LinkedHashMap<String, String> headers = getHeaders();
        LinkedHashMap<String, String> queries = getQueryParams();
        sb.append(joinParams(headers));
        sb.append(joinParams(queries));
        return sb.toString();
    }

    /**
     * Writes key=value pairs in the map's iteration order and drops the last '&'. A LinkedHashMap
     * keeps insertion order, so the same entries put in a different order give a different key. A
     * null or empty map gives "".
     */
    private String joinParams(Map params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

}
