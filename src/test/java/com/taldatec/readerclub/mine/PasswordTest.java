/*
 * Tests recovering a password by SMS code and setting or changing it from the user screen, with
 * the outcome checked in the test server's stored password. openPasswordScreen syncs the automatic
 * account and then logs in as reader01, so the password screen belongs to an account that has a
 * phone and an old password. The forgot-password link leads to the SMS flow only when a phone is
 * known; without one it shows ResetPasswordDialog. Local checks (length, format, confirmation) run
 * before any request, so their toasts are read immediately, while the server's refusals are waited
 * for. Every refusal is followed by a check that the server password is unchanged.
 */
package com.taldatec.readerclub.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taldatec.readerclub.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding the password by SMS code and changing it while logged in.
 */
public class PasswordTest extends AccountTestBase {

    /**
     * Reads the password the test server holds, so the test can see whether a change reached the
     * server.
     */
    private String serverPassword(String account) {
        return server.users().findByAccount(account).getString("Password");
    }

    /** Logs in as reader01 and opens the password screen of the user screen. */
    private SetPasswardActivity openPasswordScreen() {
        // The mine tab is opened first because logIn only returns once the login screen finishes,
        // and the user screen then needs the main activity.
        Activity main = openMineTab();
        logIn("reader01", "123456");
        UserInforActivity info = tapOpens(main, R.id.mine_header_layout);
        return tapOpens(info, R.id.rl_passward);
    }

    @Test
    public void findPasswordBySmsCode() {
        // The forget link on the password screen opens the SMS recovery screen.
        final FindPasswordActivity find = tapOpens(openPasswordScreen(), R.id.tv_forget_password);
        type(find, R.id.edit_input_phone, "13800000001");
        find.findViewById(R.id.tv_send_code).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE;
            }
        });
        // 13800000001 is reader01's phone, so the recovered password belongs to reader01, as
        // checked below.
        type(find, R.id.edit_code, server.users().smsCode("13800000001"));
        type(find, R.id.edit_passward, "newpass_1");
        type(find, R.id.edit_confirm_passward, "newpass_1");
        find.findViewById(R.id.btn_sure).performClick();
        waitFinished(find);
        assertEquals("newpass_1", serverPassword("reader01"));
    }

    @Test
    public void forgotPasswordOffersTheEmailResetWithoutAPhoneAndSmsWithOne() {
        // Still on the automatic account without a phone, the forget link shows
        // ResetPasswordDialog instead of starting a screen.
        Activity main = openMineTab();
        LoginActivity login = tapOpens(tapOpens(main, R.id.mine_header_layout), R.id.btn_switch_user);
        login.findViewById(R.id.tv_forget_password).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ResetPasswordDialog);

        // After logging in as reader01, who has a phone, the same link starts
        // FindPasswordActivity.
        logIn("reader01", "123456");
        login = tapOpens(tapOpens(main, R.id.mine_header_layout), R.id.btn_switch_user);
        login.findViewById(R.id.tv_forget_password).performClick();
        assertEquals(FindPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findPasswordRefusesBadPasswordsAndWrongCode() {
        // The screen is started directly and no code was ever sent, so "000000" is a wrong code.
        FindPasswordActivity find = startActivity(new Intent(app(), FindPasswordActivity.class));
        View sure = find.findViewById(R.id.btn_sure);
        type(find, R.id.edit_input_phone, "13800000001");
        type(find, R.id.edit_code, "000000");
        // Each row pairs a refused password with the name of the string resource whose toast it
        // causes: "abc12" has 5 characters, "abcdefghij123" has 13, and "abc 12!" contains a space
        // and "!".
        String[][] refused = {{"abc12", "pwd_min_lengh"}, {"abcdefghij123", "pwd_max_lengh"},
                {"abc 12!", "pwd_no_format"}};
        for (String[] each : refused) {
            type(find, R.id.edit_passward, each[0]);
            type(find, R.id.edit_confirm_passward, each[0]);
            sure.performClick();
            // The message is looked up by resource name, so the table can hold names instead of
            // R.string ids.
            int message = find.getResources().getIdentifier(each[1], "string", find.getPackageName());
            assertEquals(find.getString(message), toast());
        }
        type(find, R.id.edit_passward, "abcdef");
        type(find, R.id.edit_confirm_passward, "abcdefg");
        sure.performClick();
        assertEquals(find.getString(R.string.pwd_no_match), toast());

        type(find, R.id.edit_confirm_passward, "abcdef");
        sure.performClick();
        // Only once the passwords pass the local checks does the wrong code reach the server,
        // whose refusal is waited for.
        waitToast("验证码错误");
        assertFalse(find.isFinishing());
        assertEquals("123456", serverPassword("reader01"));
    }

    @Test
    public void changePasswordWhileLoggedIn() {
        SetPasswardActivity screen = openPasswordScreen();
        type(screen, R.id.edit_old_passward, "123456");
        type(screen, R.id.edit_passward, "abc_1234");
        type(screen, R.id.edit_confirm_passward, "abc_1234");
        screen.findViewById(R.id.btn_sure).performClick();
        waitFinished(screen);
        assertEquals("abc_1234", serverPassword("reader01"));
    }

    @Test
    public void changePasswordRefusesAWrongOldOne() {
        SetPasswardActivity screen = openPasswordScreen();
        // A wrong old password is refused by the server, not by the screen, so the toast has to be
        // waited for.
        type(screen, R.id.edit_old_passward, "999999");
        type(screen, R.id.edit_passward, "abc_1234");
        type(screen, R.id.edit_confirm_passward, "abc_1234");
        screen.findViewById(R.id.btn_sure).performClick();
        waitToast("原密码错误");
        assertEquals("123456", serverPassword("reader01"));
    }

    @Test
    public void anAutomaticAccountSetsItsFirstPasswordWithoutAnOldOne() {
        // No login happens here, so the screen belongs to the automatic account synced at start.
        Activity main = openMineTab();
        String account = storedUser().getAccount();
        SetPasswardActivity screen = tapOpens(tapOpens(main, R.id.mine_header_layout), R.id.rl_passward);
        // An automatic account has no old password, so that field is hidden and only the new one
        // is asked for.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_old_passward).getVisibility());
        type(screen, R.id.edit_passward, "first_pw");
        type(screen, R.id.edit_confirm_passward, "first_pw");
        screen.findViewById(R.id.btn_sure).performClick();
        waitFinished(screen);
        assertEquals("first_pw", serverPassword(account));
        // Setting a first password turns the stored user into a regular account.
        assertFalse(storedUser().getIsAutoAccount());
    }
}
