/*
 * Password-reset screen: the user asks for an SMS verification code for a phone number, then
 * submits that code with a new password through ResetPasswordRequest. A CountDownHelper bound to
 * the send-code label starts after each successful SMS request, showing the remaining time and
 * then a resend text. The activity registers with EventBus so that a successful login elsewhere
 * closes it; onDestroy unregisters it and cancels the countdown. After a successful reset it
 * returns RESULT_CODE_RESET to its caller and finishes.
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
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.utils.CacheDirs;
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.protocol.Responses.SendSmsResponse;
import com.taldatec.readerclub.protocol.Responses.ResetPasswordResponse;
import com.taldatec.readerclub.mine.request.ResetPasswordRequest;
import com.taldatec.readerclub.mine.request.SendSmsRequest;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.taldatec.readerclub.util.InputValidator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*找回密码*/
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set by finishWithResult after a successful reset, letting the starting activity
     * tell that the password changed.
     */
    public static final int RESULT_CODE_RESET = 10;

    private ImageView phoneIcon, codeIcon;
    private EditText phoneInput, codeInput, newPasswordInput, confirmPasswordInput;
    private TextView sendCodeView, hintView;
    private Button sureButton;
    private LoadingDialog progressDialog;
    /**
     * Created in initCountDown during onCreate and started only when an SMS request succeeds.
     */
    private CountDownHelper countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Registered before the views exist; the matching unregister in onDestroy keeps EventBus
        // from holding the destroyed activity.
        EventBus.getDefault().register(this);
        initViews();
        setListeners();
        initCountDown();
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this);
        TitleBarHelper.setTitleRes(this, R.string.find_password_title, true, false);
        phoneIcon = (ImageView) findViewById(R.id.iv_input_phone);
        phoneInput = (EditText) findViewById(R.id.edit_input_phone);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        codeIcon = (ImageView) findViewById(R.id.iv_code_icon);
        codeInput = (EditText) findViewById(R.id.edit_code);
        hintView = (TextView) findViewById(R.id.tv_hint);
        sureButton = (Button) findViewById(R.id.btn_sure);
        newPasswordInput = (EditText) findViewById(R.id.edit_passward);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_confirm_passward);
    }

    private void setListeners() {
        sendCodeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // Each focus listener sets both icons, so the focused field shows its focus image and the
        // other field shows its unfocused one; losing focus changes nothing because the other
        // field's listener handles it.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    phoneIcon.setImageResource(R.drawable.bound_phone_focus);
                    codeIcon.setImageResource(R.drawable.bound_phone_verifycode_unfocus);
                }
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    phoneIcon.setImageResource(R.drawable.bound_phone_unfocus);
                    codeIcon.setImageResource(R.drawable.bound_phone_verifycode_focus);
                }
            }
        });
        // Puts the cursor in the phone field first.
        phoneInput.requestFocus();
    }

    private void initCountDown() {
        // Runs for 3 * 60 multiples of CacheDirs.SECOND, ticking once per SECOND and writing into
        // sendCodeView.
        countDownTimer = new CountDownHelper(3 * 60L * CacheDirs.SECOND, CacheDirs.SECOND, sendCodeView);
        countDownTimer.setInitialText(getString(R.string.verifycode_request));
        countDownTimer.setCallback(new CountDownHelper.CountDownCallback() {
            @Override
            public void onTick(TextView view, long millisLeft) {
                // Each tick shows the time left as formatted by InputValidator.formatSeconds.
                view.setText(InputValidator.formatSeconds(millisLeft));
            }

            @Override
            public void onFinish(TextView view) {
                // When time runs out the label offers a resend, and the "code sent" hint is hidden
                // and cleared.
                view.setText(getString(R.string.verifycode_reset));
                showHint(false, "");
            }
        });
    }

    //请求获取验证码
    private void sendVerifyCode(String phone) {
        progressDialog.show();
        // The label cannot be clicked while the request runs; both callbacks make it clickable
        // again.
        sendCodeView.setClickable(false);
        new SendSmsRequest(phone).execute(new JsonResponseCallback<SendSmsResponse>() {
            @Override
            public void onSuccess(SendSmsResponse response) {
                if (progressDialog != null) progressDialog.dismiss();
                sendCodeView.setClickable(true);
                // The countdown starts only once the server accepts the SMS request; a failure
                // leaves the label text unchanged.
                countDownTimer.start();
                showHint(true, getString(R.string.verifycode_send_hint));
            }

            @Override
            public void onFailure(RequestError error) {
                if (progressDialog != null) progressDialog.dismiss();
                sendCodeView.setClickable(true);
                showError(FindPasswordActivity.this, error);
            }
        });
    }

    //提交重置
    private void submitReset() {
        String phone = phoneInput.getText().toString();
        // Stops here when InputValidator rejects the phone number.
        if (!InputValidator.checkPhoneNotEmpty(this, phone)) return;

        String verifyCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, R.string.verifycode_is_null, Toast.LENGTH_SHORT).show();
        } else {
            String newPwd = newPasswordInput.getText().toString();
            String confirmPwd = confirmPasswordInput.getText().toString();

            // The checks run in a fixed order and only the first failure is reported: empty,
            // shorter than 6, longer than 12, confirmation mismatch, then format. For example,
            // "abc" with a different confirmation reports only the minimum-length message.
            if (TextUtils.isEmpty(newPwd)) {
                Toast.makeText(this, R.string.new_pwd_empty, Toast.LENGTH_SHORT).show();
                newPasswordInput.requestFocus();
            } else if (newPwd.length() < 6) {
                Toast.makeText(this, R.string.pwd_min_lengh, Toast.LENGTH_SHORT).show();
                newPasswordInput.requestFocus();
            } else if (newPwd.length() > 12) {
                Toast.makeText(this, R.string.pwd_max_lengh, Toast.LENGTH_SHORT).show();
                newPasswordInput.requestFocus();
            } else if (!newPwd.equals(confirmPwd)) {
                Toast.makeText(this, R.string.pwd_no_match, Toast.LENGTH_SHORT).show();
                confirmPasswordInput.requestFocus();
            } else if (!InputValidator.isValidPassword(newPwd)) {
                Toast.makeText(this, R.string.pwd_no_format, Toast.LENGTH_SHORT).show();
                newPasswordInput.requestFocus();
            } else {
                resetPassword(phone, verifyCode, newPwd);
            }
        }
    }

    private void resetPassword(String phone, String verifyCode, String newPwd) {
        progressDialog.show();
        sureButton.setClickable(false);
        new ResetPasswordRequest(phone, verifyCode, newPwd).execute(new JsonResponseCallback<ResetPasswordResponse>() {
            @Override
            public void onSuccess(ResetPasswordResponse response) {

                // A non-empty server description is shown in preference to the default success
                // text.
                if (response != null && !TextUtils.isEmpty(response.getDescription())) {
                    Toast.makeText(FindPasswordActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FindPasswordActivity.this, R.string.update_pwd_success, Toast.LENGTH_SHORT).show();
                }
                sureButton.setClickable(true);
                if (progressDialog != null) progressDialog.dismiss();
                // Finishing with RESULT_CODE_RESET tells the caller that the reset went through.
                finishWithResult();
            }

            @Override
            public void onFailure(RequestError error) {
                sureButton.setClickable(true);
                if (progressDialog != null) progressDialog.dismiss();
                showError(FindPasswordActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                String phone = phoneInput.getText().toString();
                // The phone must pass InputValidator before the bound-phone check runs.
                if (!InputValidator.checkPhoneNotEmpty(this, phone)) return;
                User user = UserDbManager.getInstance().getCurrentUser();
                // A stored user with no phone blocks the SMS request. With no stored user at all,
                // the code is still requested.
                if (user != null && TextUtils.isEmpty(user.getPhone())) {  //判断是否绑定了手机号
                    Toast.makeText(this, R.string.no_bind_phone, Toast.LENGTH_SHORT).show();
                } else {
                    sendVerifyCode(phone);
                }
                break;
            case R.id.btn_sure:
                submitReset();
                break;

        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hint's space in the layout, so the views below it do
     * not move when it hides.
     */
    private void showHint(boolean toShow, String hint) {
        if (toShow) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
        hintView.setText(hint);
    }

    /**
     * Delivered on the main thread for every posted LoginEvent. Only type 0 closes the screen;
     * LoginActivity posts 0 and then 1 after logging in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        if (event != null) {
            // type 0 means the login succeeded
            if (event.getType() == 0) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops further ticks from writing into the destroyed view.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    public void finishWithResult() {
        // The intent is empty; the result code alone carries the outcome.
        setResult(RESULT_CODE_RESET, new Intent());
        finish();
    }

}
