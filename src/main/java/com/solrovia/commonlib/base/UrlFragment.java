/*
 * Fragment counterpart of UrlActivity: the URL comes from the "URL" argument in onViewCreated, and
 * each request method builds, fills and executes a fresh UrlRequest on that url with the given
 * JSON callback.
 */
package com.solrovia.commonlib.base;

import android.os.Bundle;
import android.view.View;

import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.request.UrlRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UrlFragment extends BaseFragment {

    /**
     * Stays null before onViewCreated, so a request made in onCreate uses a null url unless setUrl
     * ran first.
     */
    protected String url;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // If arguments exist without "URL", url becomes null, overwriting a value given to
            // setUrl before the view was created.
            url = arg.getString("URL");
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void request(JsonResponseCallback callback) {
        requestWithParams(null, callback);
    }

    public void requestWithParam(String key, String value, JsonResponseCallback callback) {
        UrlRequest request = new UrlRequest(url);
        request.addParam(key, value);
        request.execute(callback);
    }

    /**
     * Entries are added in the map's insertion order; a null map sends no parameters.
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
