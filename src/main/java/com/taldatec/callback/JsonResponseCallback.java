package com.taldatec.callback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldatec.core.protocol.response.base.ApiResponse;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;

/**
 * Callback of a JSON request. onResult gets the parsed reply and by default hands it to onSuccess.
 */
public abstract class JsonResponseCallback<T> implements ResultCallback<T> {

    @Override
    public void onResult(T result) {
        onSuccess(result);
    }

    public void onSuccess(T result) {
    }

    @Override
    public abstract void onFailure(RequestError error);

    /**
     * Toasts the error's message, or a general failure text when it has none.
     */
    protected void showError(Context context, RequestError error) {
        if (error != null && !TextUtils.isEmpty(error.message)) {
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toasts the reply's description, if it has one.
     */
    protected void showMessage(Context context, ApiResponse response) {
        if (response != null && !TextUtils.isEmpty(response.getDescription())) {
            Toast.makeText(context, response.getDescription(), Toast.LENGTH_SHORT).show();
        }
    }
}
