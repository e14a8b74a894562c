package com.solrovia.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting and one background worker. init() must run first (CommonLib.init).
 */
public class ThreadUtils {
    private static Handler mainHandler;
    private static ExecutorService worker;

    public static void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        worker = Executors.newSingleThreadExecutor();
    }

    /**
     * Always posted to the main looper, also when called on the main thread, so the runnable
     * runs after the current message.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs on the single worker thread, in the order the calls were made.
     */
    public static void execute(Runnable runnable) {
        worker.execute(runnable);
    }
}
