package com.solrovia.commonlib.widget;

import android.app.Dialog;
import android.content.Context;

import com.solrovia.commonlib.R;

/**
 * A small progress dialog shown while a request runs; show and dismiss it like any Dialog.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.loading_dialog_layout);
        setCanceledOnTouchOutside(false);
    }
}
