/*
 * Binds one callback to an activity: attach stores the callback and starts it at once, and detach
 * stops it and then drops both references.
 */
package com.solrovia.commonlib.presenter;

import android.app.Activity;

/**
 * Ties an activity to a PresenterCallback: attach starts it and detach stops it.
 */
public class ActivityPresenter {

    private Activity activity;
    private PresenterCallback callback;

    public ActivityPresenter(Activity activity) {
        this.activity = activity;
    }

    public void attach(PresenterCallback callback) {
        this.callback = callback;
        callback.onPresenterStart();
    }

    public void detach() {
        // Runs only after attach, since it calls the stored callback without a null check.
        callback.onPresenterStop();
        callback = null;
        activity = null;
    }

    public interface PresenterCallback {
        void onPresenterStart();

        void onPresenterUpdate();

        void onPresenterStop();
    }
}
