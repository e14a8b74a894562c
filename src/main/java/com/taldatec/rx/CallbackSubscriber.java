/*
 * An RxJava observer that turns a request stream's events into calls on a ResultCallback. onNext
 * and onError build their result on the emitting thread and post its delivery to the main thread
 * through TaskScheduler, while onComplete does nothing, so the callback only ever hears onResult
 * or onFailure.
 */
package com.taldatec.rx;

import com.taldatec.callback.ResultCallback;
import com.taldatec.config.ResultCodes;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.net.download.exception.ApiException;
import com.taldatec.util.TaskScheduler;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands a request's reply or failure to its callback on the main thread. Once disposed (the
 * request was cancelled), nothing more reaches the callback.
 */
public class CallbackSubscriber extends DisposableObserver<Object> {
    private ResultCallback callback;

    public CallbackSubscriber(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(final Object reply) {
        TaskScheduler.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The disposed check runs on the main thread when the posted task runs, not when
                // it is posted, so a cancel that lands in between still keeps the reply from the
                // callback.
                if (!isDisposed()) {
                    callback.onResult(reply);
                }
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        // ApiException keeps the server's code and message, IOException becomes NETWORK_ERROR and
        // any other throwable becomes DATA_ERROR, both with no message.
        final RequestError error;
        if (e instanceof ApiException) {
            error = new RequestError(((ApiException) e).getCode(), e.getMessage());
        } else if (e instanceof IOException) {
            error = new RequestError(ResultCodes.NETWORK_ERROR, null);
        } else {
            error = new RequestError(ResultCodes.DATA_ERROR, null);
        }
        TaskScheduler.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!isDisposed()) {
                    callback.onFailure(error);
                }
            }
        });
    }

    @Override
    public void onComplete() {
    }
}
