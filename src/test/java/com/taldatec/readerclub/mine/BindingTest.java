/*
 * Exercises binding and switching a phone number and an e-mail address through the screens a user
 * reaches from the mine tab's header. Each test starts from openMineTab, so the automatic account
 * synced at start is the one being changed. The phone steps run send code, read that code back
 * from the test server, type it, confirm, and wait for the screen to finish. Results are checked
 * in the locally stored user, on the user screen, and for the phone also on the server. The last
 * test walks the local checks and the server's refusals and ends with neither value stored.
 */
package com.taldatec.readerclub.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taldatec.readerclub.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Binding a phone by SMS code and an e-mail, and switching each, from the user screen.
 */
public class BindingTest extends AccountTestBase {

    /** Asks for a code on the bind screen and waits until it is sent. */
    private static void sendCode(final PhoneBoundActivity bound, String phone) {
        // The number is typed before the click because the screen reads the field when the send
        // button is pressed.
        type(bound, R.id.edit_input_phone, phone);
        bound.findViewById(R.id.tv_send_code).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hint becoming visible is the sign that the code request has come back, so
                // the code can be read and typed afterwards.
                return bound.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE;
            }
        });
    }

    private void bindPhone(PhoneBoundActivity bound, String phone) {
        sendCode(bound, phone);
        // The code is taken from the test server's user store instead of an SMS.
        type(bound, R.id.edit_code, server.users().smsCode(phone));
        bound.findViewById(R.id.btn_sure).performClick();
        // Waiting for the screen to finish is the success signal; on a refusal it stays open.
        waitFinished(bound);
    }

    private void bindEmail(EmailBoundActivity bound, String email) {
        type(bound, R.id.edit_input_email, email);
        bound.findViewById(R.id.btn_sure).performClick();
        waitFinished(bound);
    }

    @Test
    public void bindAPhoneThenSwitchIt() {
        Activity main = openMineTab();
        // The header opens the user screen; while no phone is bound, its phone row opens
        // PhoneBoundActivity.
        bindPhone((PhoneBoundActivity) tapOpens(tapOpens(main, R.id.mine_header_layout), R.id.rl_bind_phone),
                "13900000002");
        assertEquals("13900000002", storedUser().getPhone());

        // Once a phone is bound, the same row opens PhoneSwitchActivity, which shows the current
        // number and offers the switch button.
        PhoneSwitchActivity switching = tapOpens(tapOpens(main, R.id.mine_header_layout), R.id.rl_bind_phone);
        assertEquals(switching.getString(R.string.phone_bound_current, "13900000002"), text(switching, R.id.tv_phone));
        bindPhone((PhoneBoundActivity) tapOpens(switching, R.id.btn_switch_phone), "13900000003");
        assertEquals("13900000003", storedUser().getPhone());
        assertEquals("13900000003", server.users().findByAccount(storedUser().getAccount()).getString("Phone"));
    }

    @Test
    public void bindAnEmailThenSwitchIt() {
        Activity main = openMineTab();
        bindEmail((EmailBoundActivity) tapOpens(tapOpens(main, R.id.mine_header_layout), R.id.rl_bind_email),
                "me@example.com");
        // A fresh user screen is opened so the e-mail is read from state loaded after the bind.
        UserInforActivity info = tapOpens(main, R.id.mine_header_layout);
        assertEquals("me@example.com", text(info, R.id.tv_email));

        EmailSwitchActivity switching = tapOpens(info, R.id.rl_bind_email);
        // The switch screen formats the current address with the same phone_bound_current string
        // the phone switch uses.
        assertEquals(switching.getString(R.string.phone_bound_current, "me@example.com"), text(switching, R.id.tv_email));
        bindEmail((EmailBoundActivity) tapOpens(switching, R.id.btn_switch_email), "new@example.com");
        assertEquals("new@example.com", storedUser().getEMail());
    }

    @Test
    public void bindingRefusesBadInputAndShowsTheServersMessages() {
        Activity main = openMineTab();
        PhoneBoundActivity bound = tapOpens(tapOpens(main, R.id.mine_header_layout), R.id.rl_bind_phone);
        // A five-digit number is refused locally and the toast appears at once, so no waiting is
        // needed.
        type(bound, R.id.edit_input_phone, "12345");
        bound.findViewById(R.id.tv_send_code).performClick();
        assertEquals(bound.getString(R.string.phone_is_invalid), toast());

        // This number already belongs to reader01, so the send request reaches the server and its
        // message comes back as a toast.
        type(bound, R.id.edit_input_phone, "13800000001");
        bound.findViewById(R.id.tv_send_code).performClick();
        waitToast("该手机号已绑定其他账号");

        sendCode(bound, "13900000002");
        type(bound, R.id.edit_code, "000000");
        bound.findViewById(R.id.btn_sure).performClick();
        waitToast("验证码错误");
        // The screen stays open after a wrong code, so the user can try again.
        assertFalse(bound.isFinishing());

        EmailBoundActivity email = startActivity(new Intent(app(), EmailBoundActivity.class));
        type(email, R.id.edit_input_email, "not-an-address");
        email.findViewById(R.id.btn_sure).performClick();
        waitToast("参数错误：email");
        // The concatenation is "" only if both stored values are empty, proving that none of the
        // refused attempts bound anything.
        assertEquals("", storedUser().getPhone() + storedUser().getEMail());
    }
}
