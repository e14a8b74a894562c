package com.taldatec.callback;

import com.taldatec.net.core.error.RequestError;

/**
 * Receives the outcome of an HttpRequest on the main thread.
 */
public interface ResultCallback<T> {
    void onResult(T result);

    void onFailure(RequestError error);
}
