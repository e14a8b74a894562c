/*
 * Three-button dialog shown on the back key. Exit and hide hand the choice to the ExitListener
 * given at construction and leave the dialog open, while cancel only dismisses it. With a null
 * listener, exit and hide do nothing.
 */
package com.taldatec.readerclub;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

public class ExitDialog extends Dialog implements View.OnClickListener {
    private Button cancelButton, hideButton, exitButton;
    private ExitListener listener;

    public ExitDialog(@NonNull Context context, ExitListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        bindViews();
    }

    /**
     * Called from onCreate, so the buttons exist only after the dialog is first shown.
     */
    private void bindViews() {
        cancelButton = (Button) findViewById(R.id.cancel);
        hideButton = (Button) findViewById(R.id.hide);
        exitButton = (Button) findViewById(R.id.exit);
        cancelButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // MainActivity's listener finishes the activity, and its onDestroy dismisses this dialog.
        switch (v.getId()) {
            case R.id.exit:
                if (null != listener) {
                    listener.onExit();
                }
                break;
            case R.id.hide:
                if (null != listener) {
                    listener.onHide();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public interface ExitListener {
        public void onHide();

        public void onExit();
    }
}
