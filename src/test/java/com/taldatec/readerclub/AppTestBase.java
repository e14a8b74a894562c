package com.taldatec.readerclub;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.account.AccountApi;
import com.taldatec.readerclub.voice.MediaButtonManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub API server on a free loopback port, and starts the app the
 * way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The screens the test started, in order. */
    protected static final List<Activity> started = new ArrayList<>();
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        ApiConfig.API_URL = server.getBaseUrl();
        // Robolectric keeps static fields from test to test, where the app counts on a fresh
        // process: a user sync still in flight when the last test ended would leave its flag set,
        // and the media-button manager would hold receivers of the last test's application.
        ReflectionHelpers.setStaticField(AccountApi.class, "syncing", false);
        ReflectionHelpers.setStaticField(MediaButtonManager.class, "instance", null);
    }

    /**
     * Takes every screen the test started down to destroyed, as the end of the process would:
     * the app keeps its tab fragments and listeners in static fields, which outlive a test here.
     */
    @After
    public void stopServer() {
        for (int i = started.size() - 1; i >= 0; i--) {
            finish(started.get(i));
        }
        started.clear();
        server.stop();
    }

    /**
     * Finishes an activity and runs it down to destroyed, unless it already is. Replies still on
     * their way land first, as they would for a user who waits a moment before leaving.
     */
    protected static void finish(Activity activity) {
        if (!activity.isDestroyed()) {
            long end = System.currentTimeMillis() + 150;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            Instrumentation instrumentation = new Instrumentation();
            activity.finish();
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run for ms of its clock. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A finger drags the refresh layout down and lets go, as a user pulls the page. Robolectric
     * runs the spinner's animation but does not tell the spinner view that it ended; the test does,
     * on every child but the content.
     */
    protected static void pull(ViewGroup layout, Class<? extends View> content) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 330; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, x, 330, 0));
        idle(1000);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (!content.isInstance(layout.getChildAt(i))) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }

    /** Runs the main looper until condition holds, so replies from the server's threads arrive. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /**
     * Starts the launcher activity with launch, answers the permission request with a grant as the
     * user would, and follows the splash's forward: the activity it starts, set up.
     */
    protected static Activity startApp(Intent launch) {
        Activity splash = Robolectric.buildActivity(EntranceActivity.class, launch).setup().get();
        started.add(splash);
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        idle(1100);
        // The permission request itself was started as an intent with no component: skip it.
        Intent next;
        do {
            next = shadow.getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (next == null) {
            fail("the splash forwarded nowhere");
        }
        return startActivity(next);
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startActivity(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            started.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's intent for the app, as the home screen sends it. */
    protected static Intent launchIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** The text a text view of the activity shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown text view whose text is text, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views of a view tree, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
