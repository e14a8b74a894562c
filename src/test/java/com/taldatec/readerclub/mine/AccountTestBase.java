package com.taldatec.readerclub.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens' steps as a user takes them: open the mine tab from the start, follow the
 * screen a tap opens, type, read toasts.
 */
public abstract class AccountTestBase extends AppTestBase {

    /** Starts the app and taps the mine tab; waits until the account sync has stored the user. */
    protected Activity openMineTab() {
        Activity main = startApp(launchIntent());
        main.findViewById(R.id.tab_mine).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedUser() != null;
            }
        });
        idle(100);
        return main;
    }

    /** Clicks the view and starts the activity the click asked for. */
    protected static <T extends Activity> T tapOpens(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** Starts the activity that from asked for last. */
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return startActivity(intent);
    }

    protected static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    protected static User storedUser() {
        return UserDbManager.getInstance().getCurrentUser();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the activity finishes. */
    protected static void waitFinished(final Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Runs the main looper until a toast with this text shows. */
    protected static void waitToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** Logs in on the login screen, as the "log in" button of the user screen opens it. */
    protected static void logIn(String account, String password) {
        LoginActivity login = startActivity(new Intent(app(), LoginActivity.class));
        type(login, R.id.edit_input_user, account);
        type(login, R.id.edit_input_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFinished(login);
    }
}
