/*
 * Activity shown as a dialog offering to switch on the flag stored by
 * SettingPrefs.setNoWifiControl. start launches it only while no instance is showing, tracked by a
 * static flag that onCreate sets and onDestroy clears. Choosing the item stores true for the
 * current user and resumes VoicePlayer before closing. Cancel or any other click closes it and
 * leaves the setting unchanged.
 */
package com.taldatec.readerclub.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.readerclub.R;

public class NoWifiControlDialog extends Activity  implements View.OnClickListener {
    private TextView noWifiItem;
    private TextView cancelButton;
    /**
     * Static, so it is shared by every instance and survives between launches until onDestroy
     * resets it.
     */
    private static  boolean showing = false;

    public static void start(Context context) {
        if (!showing) {
            Intent intent = new Intent(context, NoWifiControlDialog.class);
            // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an Activity,
            // such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_wifi_control);
        initViews();
        showing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showing = false;
    }

    private void initViews() {
        noWifiItem = (TextView) this.findViewById(R.id.dialog_no_wifi_item);
        cancelButton = (TextView) this.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        noWifiItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.dialog_no_wifi_item:
                // The flag is written before playback resumes and before finish, so it is already
                // saved when the dialog closes.
                SettingPrefs.setNoWifiControl(this, true);
                VoicePlayer.getInstance().resume();
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
