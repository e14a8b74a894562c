/*
 * Activity base that reads a target URL from the "URL" intent extra after the base onCreate, then
 * sends requests to it. Each request method builds a new UrlRequest on the current url, adds any
 * parameters and executes it with the given JSON callback, so setUrl affects every later request.
 */
package com.solrovia.commonlib.base;

import android.content.Intent;
import android.os.Bundle;

import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.request.UrlRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面内固定一个URL的活动基类
 */
public abstract class UrlActivity extends BaseActivity {

    protected String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra sets url to null, replacing anything set earlier.
            url = intent.getStringExtra("URL");
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void request(JsonResponseCallback callback) {
        // Passing null adds no parameters, so the bare URL is requested.
        requestWithParams(null, callback);
    }

    public void requestWithParam(String key, String value, JsonResponseCallback callback) {
        UrlRequest request = new UrlRequest(url);
        request.addParam(key, value);
        request.execute(callback);
    }

    /**
     * LinkedHashMap iterates in insertion order, so parameters are added to the request in the
     * order they were put.
     */
    public void requestWithParams(LinkedHashMap<String, String> params, JsonResponseCallback callback) {
        UrlRequest request = new UrlRequest(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
        }
        request.execute(callback);
    }

}
