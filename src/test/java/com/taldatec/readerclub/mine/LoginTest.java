/*
 * Covers what the mine tab shows for the stored user and how logging in with an account and
 * password replaces that user. mineText reads views from the MineFragment singleton, so the values
 * asserted are those on the tab itself. The tests go through the header, the user screen's
 * switch-user button and the login form, and check both the stored user and the tab's name and
 * balance. One test redirects the API root so that no user is synced and the header still leads to
 * login.
 */
package com.taldatec.readerclub.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab (the stored user and balance, or the way to log in) and logging in with account and
 * password.
 */
public class LoginTest extends AccountTestBase {

    private static String mineText(int viewId) {
        // The tab fragment is taken as its singleton instead of being looked up in the activity.
        View mine = MineFragment.getInstance().getView();
        return ((TextView) mine.findViewById(viewId)).getText().toString();
    }

    @Test
    public void logInFromMineTabShowsTheUserAndBalance() {
        Activity main = openMineTab();
        assertEquals(storedUser().getNickName(), mineText(R.id.tv_name));
        // The automatic account synced at start has a zero balance; reader01's test data gives
        // "200" after login.
        assertEquals("0", mineText(R.id.tv_money));
        main.findViewById(R.id.rl_user_privacy).performClick();
        // The privacy row starts a web screen whose URL extra points at the test server's policy
        // page.
        assertEquals(server.getRootUrl() + "/page/policy.html",
                shadowOf(main).getNextStartedActivity().getStringExtra("WEBVIEW_URL"));

        UserInforActivity info = tapOpens(main, R.id.mine_header_layout);
        LoginActivity login = tapOpens(info, R.id.btn_switch_user);
        type(login, R.id.edit_input_user, "reader01");
        type(login, R.id.edit_input_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFinished(login);

        assertEquals("reader01", storedUser().getAccount());
        assertEquals("小读者", mineText(R.id.tv_name));
        assertEquals("200", mineText(R.id.tv_money));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        openMineTab();
        String account = storedUser().getAccount();
        LoginActivity login = startActivity(new Intent(app(), LoginActivity.class));
        View button = login.findViewById(R.id.btn_login);

        // With both fields empty, the account message comes first, so the form checks the account
        // before the password.
        button.performClick();
        assertEquals(login.getString(R.string.user_name_is_null), toast());
        type(login, R.id.edit_input_user, "reader01");
        button.performClick();
        assertEquals(login.getString(R.string.user_password_is_null), toast());

        type(login, R.id.edit_input_pwd, "654321");
        button.performClick();
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // A refused login leaves the previously stored user in place.
        assertEquals(account, storedUser().getAccount());
    }

    @Test
    public void withoutStoredUserTheHeaderLeadsToLogin() {
        // No server answers: the sync stores nobody.
        ApiConfig.API_URL = server.getRootUrl() + "/none";
        Activity main = startApp(launchIntent());
        main.findViewById(R.id.tab_mine).performClick();
        // A fixed idle is used instead of waitUntil, because the user being waited for never
        // arrives.
        idle(100);
        assertNull(storedUser());
        assertEquals("", mineText(R.id.tv_name));

        UserInforActivity info = tapOpens(main, R.id.mine_header_layout);
        assertTrue(tapOpens(info, R.id.btn_switch_user) instanceof LoginActivity);
    }
}
