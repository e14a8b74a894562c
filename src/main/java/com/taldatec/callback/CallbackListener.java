package com.taldatec.callback;

import com.taldatec.download.task.DownloadEvent;

/**
 * Listener of one download, registered in ActivityStack under the download key. Every callback
 * arrives on the main thread, except onTotalLength, which comes from the download thread.
 * Override only what you need.
 */
public abstract class CallbackListener {

    public void onStart() {
    }

    /**
     * The download's state changed.
     */
    public void onInfo(DownloadEvent state) {
    }

    /**
     * Total length in bytes.
     */
    public void onTotalLength(long totalBytes) {
    }

    /**
     * Whole-number percent.
     */
    public void onProgressPercent(double percent) {
    }

    /**
     * The download finished; filePath is the final file.
     */
    public void onResponse(String filePath) {
    }

    public void handleThrowable(Throwable throwable) {
    }

    /**
     * The download was cancelled.
     */
    public void onCancelled() {
    }
}
