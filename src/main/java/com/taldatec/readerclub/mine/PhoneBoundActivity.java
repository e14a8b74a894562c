/*
 * Binds a phone number to the signed-in account in two steps. Tapping send validates the number,
 * requests an SMS code and, on success, starts a countdown on the send text; tapping confirm sends
 * the entered code for verification. The number written into the stored User on success is the one
 * remembered when send was tapped, not what the field holds at confirm time. Both actions first
 * need a stored user with an account and open LoginActivity otherwise.
 */
package com.taldatec.readerclub.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CacheDirs;
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.mine.request.BindPhoneCodeRequest;
import com.taldatec.readerclub.mine.request.SmsVerifyRequest;
import com.taldatec.readerclub.protocol.Responses.BindPhoneCodeResponse;
import com.taldatec.readerclub.protocol.Responses.SmsVerifyResponse;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.taldatec.readerclub.util.InputValidator;

/**
 * 绑定手机
 */

public class PhoneBoundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Counts down on sendCodeText; started only after a code request succeeds and cancelled in
     * onDestroy.
     */
    private CountDownHelper countDownHelper;

    private ImageView phoneIcon;
    private EditText phoneInput;
    private TextView sendCodeText;

    private ImageView codeIcon;
    private EditText codeInput;

    private TextView hintText;

    private Button confirmButton;

    /**
     * Shared by both requests; each callback dismisses it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bound);

        initViews();

        bindListeners();

        // Must follow initViews, since the countdown is bound to sendCodeText.
        initCountDown();

    }

    /**
     * Creates the loading dialog, sets the title and finds all views.
     * bindListeners depends on these views.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);

        TitleBarHelper.setTitleRes(this, R.string.user_bind_phone, true, false);

        phoneIcon = (ImageView) findViewById(R.id.iv_input_phone);
        phoneInput = (EditText) findViewById(R.id.edit_input_phone);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);

        codeIcon = (ImageView) findViewById(R.id.iv_code_icon);
        codeInput = (EditText) findViewById(R.id.edit_code);

        hintText = (TextView) findViewById(R.id.tv_hint);

        confirmButton = (Button) findViewById(R.id.btn_sure);
    }

    private void bindListeners() {
        sendCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Focusing either field swaps the two icons to show which field is active.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneIcon.setImageResource(R.drawable.bound_phone_focus);
                    codeIcon.setImageResource(R.drawable.bound_phone_verifycode_unfocus);
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneIcon.setImageResource(R.drawable.bound_phone_unfocus);
                    codeIcon.setImageResource(R.drawable.bound_phone_verifycode_focus);
                }
            }
        });

        // Focus is requested after the listeners are set, so the phone icon starts in its focused
        // state.
        phoneInput.requestFocus();
    }

    private void initCountDown() {
        // Runs for 180 units of CacheDirs.SECOND and ticks once per unit, giving 180 ticks.
        long millisInFuture = 180 * CacheDirs.SECOND;
        final long countDownInterval = CacheDirs.SECOND;
        countDownHelper = new CountDownHelper(millisInFuture, countDownInterval, sendCodeText);
        countDownHelper.setInitialText(getString(R.string.verifycode_request));// 设置 倒数
        countDownHelper.setCallback(new CountDownHelper.CountDownCallback() {
            @Override
            public void onTick(TextView view, long millis) {
                // The send text shows the remaining time formatted from millis.
                view.setText(InputValidator.formatSeconds(millis));
            }

            @Override
            public void onFinish(TextView view) {
                view.setText(getString(R.string.verifycode_reset));
                // When the countdown ends, the send hint is hidden and cleared.
                showHint(false, "");
            }
        });
    }

    private void sendVerifyCode(final String account, final String phone) {
        loadingDialog.show();
        // Send is disabled while the request runs. Both callbacks enable it again, so after a
        // success it is clickable while the countdown is still running.
        sendCodeText.setClickable(false);

        // Request 请求
        BindPhoneCodeRequest request = new BindPhoneCodeRequest(account, phone);
        request.execute(new JsonResponseCallback<BindPhoneCodeResponse>() {
            @Override
            public void onSuccess(BindPhoneCodeResponse response) {
                if (loadingDialog != null) loadingDialog.dismiss();
                sendCodeText.setClickable(true);
                countDownHelper.start();// 计时开始
                showHint(true, getString(R.string.verifycode_send_hint));

            }

            @Override
            public void onFailure(RequestError error) {
                if (loadingDialog != null) loadingDialog.dismiss();
                sendCodeText.setClickable(true);
                showError(PhoneBoundActivity.this, error);
            }
        });
    }

    /**
     * Set only when send is tapped with a number that passes validation, even if that request
     * later fails; bindPhone's success writes it into the User.
     */
    private String phone;
    private void bindPhone(final String account, final String code) {
        loadingDialog.show();
        confirmButton.setClickable(false);

        SmsVerifyRequest request = new SmsVerifyRequest(account, code);
        request.execute(new JsonResponseCallback<SmsVerifyResponse>() {
            @Override
            public void onSuccess(SmsVerifyResponse response) {
                if (loadingDialog != null) loadingDialog.dismiss();
                confirmButton.setClickable(true);
                User user = UserDbManager.getInstance().getCurrentUser();
                if (user != null) {
                    // Stores the number from the last validated send, which may differ from the
                    // field's current text.
                    user.setPhone(phone);
                    UserDbManager.getInstance().saveUser(user);
                }
                // A non-empty description from the server is shown in place of the default success
                // message.
                if (response != null && !TextUtils.isEmpty(response.getDescription())) {
                    Toast.makeText(PhoneBoundActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PhoneBoundActivity.this, R.string.bind_phone_success, Toast.LENGTH_SHORT).show();
                }

                // The activity closes only on success; on failure it stays open with the error
                // shown.
                finish();
            }

            @Override
            public void onFailure(RequestError error) {
                if (loadingDialog != null) loadingDialog.dismiss();
                confirmButton.setClickable(true);
                showError(PhoneBoundActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code: {//验证码发送
                User user = UserDbManager.getInstance().getCurrentUser();
                if (user == null || TextUtils.isEmpty(user.getAccount())) {
                    startActivity(new Intent(this, LoginActivity.class));// 登录
                } else {
                    String phone = phoneInput.getText().toString();
                    if (InputValidator.isValidPhone(this, phone)) {
                        this.phone = phone;
                        sendVerifyCode(user.getAccount(), this.phone);
                    }
                }
                break;
            }
            case R.id.btn_sure: {//验证
                User loginUser = UserDbManager.getInstance().getCurrentUser();
                if (loginUser == null || TextUtils.isEmpty(loginUser.getAccount())) {
                    startActivity(new Intent(this, LoginActivity.class));// 登录
                } else {
                    // The field is validated again here, but only the account and code go to the
                    // request.
                    String phone = phoneInput.getText().toString();
                    if (InputValidator.isValidPhone(this, phone)) {
                        String code = codeInput.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(this, R.string.verifycode_is_null, Toast.LENGTH_SHORT).show();
                        } else {
                            bindPhone(loginUser.getAccount(), code);
                        }
                    }

                }

                break;
            }
        }
    }

    private void showHint(boolean show, String text) {
        if (show) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hint keeps its space and the layout does not
            // shift.
            hintText.setVisibility(View.INVISIBLE);
        }
        hintText.setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from updating the view after the activity is gone.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
    }
}
