package com.taldatec.readerclub.mine;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" view: the view takes no clicks while counting, and the callback
 * writes each tick and the end into it.
 */
public class CountDownHelper {

    private final TextView view;
    private final CountDownTimer timer;
    private CountDownCallback callback;

    public CountDownHelper(long millisInFuture, long interval, TextView view) {
        this.view = view;
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) callback.onTick(CountDownHelper.this.view, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownHelper.this.view.setClickable(true);
                if (callback != null) callback.onFinish(CountDownHelper.this.view);
            }
        };
    }

    /**
     * The text the view shows before the first count.
     */
    public void setInitialText(String text) {
        view.setText(text);
    }

    public void setCallback(CountDownCallback callback) {
        this.callback = callback;
    }

    public void start() {
        view.setClickable(false);
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }

    public interface CountDownCallback {
        void onTick(TextView view, long millisLeft);

        void onFinish(TextView view);
    }
}
