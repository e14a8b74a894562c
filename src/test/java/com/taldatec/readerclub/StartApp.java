package com.taldatec.readerclub;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start command (README): starts the stub API server on this machine, launches the manifest's
 * launcher activity, grants the permissions when asked and prints each screen it reaches with its
 * visible texts. Left out of the normal test run; `mvn -B -q test -Dtest=StartApp` runs it.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Stub API server: " + server.getBaseUrl());
        Intent launch = launchIntent();
        final Activity main = startApp(launch);
        print("Screen", started.get(0));
        System.out.println("Permissions granted; the splash forwarded to " + main.getClass().getName());
        idle(5500);
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(main.getWindow().getDecorView()).size() > 5;
            }
        });
        print("Screen", main);
    }

    private static void print(String what, Activity activity) {
        System.out.println(what + ": " + activity.getClass().getName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("    " + text);
        }
    }
}
