/*
 * Builds a dialog from a fixed layout whose title, content area and two buttons are looked up once
 * in the constructor. Builder collects the parts as resource ids, a view and listeners, and create
 * fills only the parts that were set into a new dialog. Each button forwards its click to its
 * listener with the dialog and a BUTTON_POSITIVE or BUTTON_NEGATIVE code.
 */
package com.solrovia.commonlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * The app's dialog: an optional title, a custom view and up to two buttons. A button only calls
 * its listener; the listener dismisses the dialog when it should close.
 */
public class CommonDialog extends Dialog {

    private TextView titleView;
    private FrameLayout contentLayout;
    private TextView positiveButton;
    private TextView negativeButton;

    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.common_dialog_layout);
        // Set after setContentView so the window takes the full width and is only as tall as its
        // content.
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentLayout = (FrameLayout) findViewById(R.id.dialog_content);
        positiveButton = (TextView) findViewById(R.id.dialog_positive);
        negativeButton = (TextView) findViewById(R.id.dialog_negative);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
        // The title is made visible only here, once a title is set.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setCustomView(View view) {
        // Clears the area first, so a second call replaces the view instead of stacking it.
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        bindButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * which tells the listener which button fired, so one listener can serve both buttons; the
     * listener is called on every click without a null check.
     */
    private void bindButton(TextView button, String text, final OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonDialog.this, which);
            }
        });
    }

    public static class Builder {
        private Context context;
        private int titleId;
        private View customView;
        private int positiveTextId;
        private OnClickListener positiveListener;
        private int negativeTextId;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Parts that were not set stay hidden.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            // 0 is taken as no title, since no valid resource id is 0.
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (customView != null) {
                dialog.setCustomView(customView);
            }
            // A button is bound only when it has a listener; its text id is then resolved with
            // getString, so it must name a string resource.
            if (positiveListener != null) {
                // The dialog has no positive setter, so the builder, nested in the same class,
                // binds the private button view directly.
                dialog.bindButton(dialog.positiveButton, context.getString(positiveTextId), positiveListener,
                        DialogInterface.BUTTON_POSITIVE);
            }
            if (negativeListener != null) {
                dialog.setNegativeButton(context.getString(negativeTextId), negativeListener);
            }
            return dialog;
        }
    }
}
