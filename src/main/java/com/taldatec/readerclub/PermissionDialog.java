/*
 * Permission tip dialog that can't be closed by touching outside it or pressing back, so only its
 * two buttons act. Cancel calls the listener's onCancel and then dismisses; settings calls
 * onSetting and leaves the dialog up, so EntranceActivity dismisses it when a recheck succeeds.
 * With no listener set, neither button does anything, cancel included.
 */
package com.taldatec.readerclub;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private Button cancelButton, settingButton;
    private PermissionListener listener;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tips);
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    private void bindViews() {
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        settingButton = (Button) findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (null != listener) {
                    listener.onCancel();
                    dismiss();
                }
                break;
            case R.id.btn_setting:
                if (null != listener) {
                    listener.onSetting();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the dialog stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * EntranceActivity sets the listener after construction and before show.
     */
    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public interface PermissionListener {
        public void onCancel();

        public void onSetting();
    }
}
