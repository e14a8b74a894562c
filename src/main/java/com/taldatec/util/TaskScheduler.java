package com.taldatec.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs tasks on the main thread.
 */
public class TaskScheduler {
    private static volatile Handler handler;
    private static final Map<String, Runnable> tasks = new HashMap<>();

    public static void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void postRunnable(Runnable runnable) {
        initHandler();
        handler.post(runnable);
    }

    /**
     * Runs the task put under key, where a task put again under the same key before the first has
     * run replaces it: only the latest runs.
     */
    public static void putTask(final String key, Runnable runnable) {
        synchronized (tasks) {
            if (tasks.put(key, runnable) != null) {
                return;
            }
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                Runnable latest;
                synchronized (tasks) {
                    latest = tasks.remove(key);
                }
                if (latest != null) {
                    latest.run();
                }
            }
        });
    }
}
