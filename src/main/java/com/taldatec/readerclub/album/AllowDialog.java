/*
 * Shows the dialog_download layout with two buttons, and every button click ends in dismiss().
 * "Allow this time" only calls the listener. "Always allow" first saves a flag through
 * SettingPrefs.setNoWifiControl and then calls the listener. The caller supplies the listener and
 * may pass null, in which case the dialog just closes.
 */
package com.taldatec.readerclub.album;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.taldatec.readerclub.R;
import com.taldatec.readerclub.setting.SettingPrefs;

/**
 * 下载提示弹出框
 */
public class AllowDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept so the always-allow branch can write the setting from inside the click handler.
	 */
	private Context context;
	private AllowListener listener;

	private Button allowButton;
	private Button alwaysButton;

	public AllowDialog(@NonNull Context context, AllowListener listener) {
		// The CustomDialog style is applied here, before onCreate inflates the layout.
		super(context, R.style.CustomDialog);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_download);
		// Must follow setContentView, because findViewById only searches the content already set;
		// if the order is swapped, both buttons come back null and setOnClickListener throws.
		initViews();
	}

	private void initViews() {
		allowButton = (Button) findViewById(R.id.btn_allow_this_time);
		alwaysButton = (Button) findViewById(R.id.btn_always_allow);

		allowButton.setOnClickListener(this);
		alwaysButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_allow_this_time:
				if (listener != null) {
					listener.onAllow();
				}
				break;
			case R.id.btn_always_allow:
				// The flag is stored before onAllow runs, so the listener already sees the saved
				// value.
				SettingPrefs.setNoWifiControl(context, true);
				if (listener != null) {
					listener.onAllow();
				}
				break;
		}

		// Runs after the switch, so any click routed here closes the dialog, even from an id the
		// switch does not match.
		dismiss();
	}

	/**
	 * Both buttons report through this single callback, so a listener cannot tell "this time" from
	 * "always"; only the stored setting differs.
	 */
	public interface AllowListener {
		void onAllow();
	}

}
