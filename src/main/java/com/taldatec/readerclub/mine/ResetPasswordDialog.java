/*
 * Shows a dialog that collects an email address and sends a reset-password email request,
 * reporting the outcome with a toast. onCreate inflates the layout and wires both buttons to
 * onClick. The confirm path checks that the field is not empty, then submitEmail disables the
 * confirm button until the request's callback runs, so repeated taps cannot start a second
 * request. Success dismisses the dialog; failure re-enables the button and keeps the dialog open
 * for another try.
 */
package com.taldatec.readerclub.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.mine.request.ResetPasswordEmailRequest;
import com.taldatec.readerclub.protocol.Responses;

public class ResetPasswordDialog extends Dialog implements View.OnClickListener {
    private Button sureButton, cancelButton;
    private EditText emailInput;
    /**
     * Kept for the toasts and showError calls made from the request callbacks.
     */
    private Context context;

    public ResetPasswordDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reset_pwd);
        initViews();
    }

    private void initViews() {
        // Touches outside the dialog are ignored, so it closes only through a button, a successful
        // send or the back key.
        setCanceledOnTouchOutside(false);
        emailInput = (EditText) findViewById(R.id.edit_input_email);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
    }

    private void submitEmail(String email) {
        // Re-enabled in both onFailure and onEmailSent, so the button stays disabled only while
        // the request is outstanding.
        sureButton.setClickable(false);
        ResetPasswordEmailRequest request = new ResetPasswordEmailRequest(email);
        request.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object obj) {
                // The cast expects the request to deliver a ResetPasswordEmailResponse.
                Responses.ResetPasswordEmailResponse response = (Responses.ResetPasswordEmailResponse) obj;
                onEmailSent(response);
            }

            @Override
            public void onFailure(RequestError error) {
                sureButton.setClickable(true);
                showError(context, error);
            }

            public void onEmailSent(Responses.ResetPasswordEmailResponse response) {
                sureButton.setClickable(true);
                // A server description takes priority; a null response or empty description falls
                // back to the generic send_success text.
                if (null != response && !TextUtils.isEmpty(response.getDescription())) {
                    Toast.makeText(context, response.getDescription(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.send_success, Toast.LENGTH_SHORT).show();
                }
                // The outer-class qualifier targets the dialog itself from inside the anonymous
                // callback.
                ResetPasswordDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                String email = emailInput.getText().toString();
                // Only emptiness is checked here; an address of spaces or in any other form still
                // goes to the server.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(context, R.string.email_is_null, Toast.LENGTH_SHORT).show();
                } else {
                    submitEmail(email);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
