/*
 * Login screen that checks that the account and password are filled in and sends LoginRequest. On
 * success it saves the first returned user and posts LoginEvent types 0 and 1 on EventBus. Because
 * this activity also subscribes to LoginEvent, a type 0 event from any sender, including its own
 * post, finishes it. The forgot-password link opens FindPasswordActivity when DeviceUtils reports
 * a bound phone, and otherwise shows a ResetPasswordDialog.
 */
package com.taldatec.readerclub.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.protocol.Responses.LoginResponse;
import com.taldatec.readerclub.mine.request.LoginRequest;
import com.taldatec.readerclub.ui.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*登陆页*/
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountInput, passwordInput;
    private TextView forgetPasswordView;
    private Button loginButton;
    private LoadingDialog progressDialog;
    /**
     * Built once in initViews and reused on each tap of the forgot-password link.
     */
    private ResetPasswordDialog resetPasswordDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        initViews();
        setListeners();
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this);
        TitleBarHelper.setTitleRes(this, R.string.swich_user, true, false);
        accountInput = (EditText) findViewById(R.id.edit_input_user);
        passwordInput = (EditText) findViewById(R.id.edit_input_pwd);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        resetPasswordDialog = new ResetPasswordDialog(this);
    }

    private void setListeners() {
        forgetPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                // Without a bound phone, the e-mail reset dialog is shown instead of the
                // find-password screen.
                if (!DeviceUtils.isPhoneBound()) {
                    // The isFinishing check keeps the dialog from being shown on an activity that
                    // is already closing.
                    if (resetPasswordDialog != null && !this.isFinishing()) {
                        resetPasswordDialog.show();
                    }
                } else {
                    openFindPassword();
                }
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void openFindPassword() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
    }

    public void login() {
        String username = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Only emptiness is checked. An empty account is reported before an empty password, and
        // focus goes to the first empty field.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.user_name_is_null, Toast.LENGTH_SHORT).show();
            accountInput.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.user_password_is_null, Toast.LENGTH_SHORT).show();
            passwordInput.requestFocus();
        } else {
            progressDialog.show();
            new LoginRequest(username, password).execute(new JsonResponseCallback<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    // A non-empty response stores its first user; an empty one is still treated as
                    // a successful login, and the events below are still posted.
                    if (!ResponseChecker.isEmptyResponse(response)) {
                        User user = response.getResponseObject().get(0);
                        UserDbManager.getInstance().saveUser(user);
                    }
                    if (progressDialog != null) progressDialog.dismiss();
                    // Type 0 finishes this activity and any open FindPasswordActivity through
                    // their subscribers; type 1 is not handled by the subscribers in these
                    // screens.
                    EventBus.getDefault().post(new LoginEvent(0));
                    EventBus.getDefault().post(new LoginEvent(1));
                    if (response != null && !TextUtils.isEmpty(response.getDescription())) {
                        Toast.makeText(LoginActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                    }
                    // The type 0 subscriber may already have called finish; this call closes the
                    // screen in any case.
                    finish();
                }

                @Override
                public void onFailure(RequestError error) {
                    if (progressDialog != null) progressDialog.dismiss();
                    // The fields keep their text after a failure so the user can correct them and
                    // try again.
                    showError(LoginActivity.this, error);
                }
            });
        }
    }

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
        // Matches the register call in onCreate so EventBus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
