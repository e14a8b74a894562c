/*
 * Asks the user to confirm paying for a book's chapter, using an activity that presents itself as
 * a dialog. `launch` packs the payment info, the auto-pay flag, the voice action and the place id
 * into the intent, and `onCreate` reads them back. In auto-pay mode a prompt sound plays, and any
 * audio the player was playing is paused and remembered. The single button either opens the
 * recharge screen or requests the chapter through `VoiceHelper`. On success it posts
 * `BuySuccessEvent` so open catalog dialogs for the same book unlock their chapters. When the
 * activity finishes, `onPause` releases the sound and resumes only the playback it paused.
 */
package com.taldatec.readerclub.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.event.BuySuccessEvent;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.detail.model.PayInfo;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.recharge.RechargeActivity;
import com.taldatec.readerclub.voice.VoiceAction;
import com.taldatec.readerclub.voice.VoiceHelper;

import org.greenrobot.eventbus.EventBus;

public class PayTipDialog extends Activity implements View.OnClickListener {
    private PayInfo payTipData;
    private TextView needCoinView;
    private TextView accountMoneyView;
    private Button confirmButton;
    private ImageView bookCoverView;
    private TextView bookNameView;
    private TextView authorView;
    private TextView tipView;
    private MediaPlayer player;
    private boolean autoPay;
    private VoiceAction payAction;
    private int placeId;
    private boolean pausedMusic = false;

    /**
     * `PayInfo` and `VoiceAction` are read back with `getSerializableExtra`, so both travel as
     * `Serializable` extras.
     */
    public static void launch(Context context, PayInfo data, boolean autoPay, VoiceAction payAction, int placeId) {
        Intent intent = new Intent(context, PayTipDialog.class);
        intent.putExtra("PAY_TIP_DATA", data);
        intent.putExtra("AUTO_PAY", autoPay);
        intent.putExtra("PAY_DIALOG_ACTION", payAction);
        intent.putExtra("PLACEID", placeId);
        // `FLAG_ACTIVITY_NEW_TASK` lets the caller start this screen from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_tips);
        // Missing extras leave the defaults: no payment info, `autoPay` false, a null action and
        // place id 0.
        if (getIntent() != null) {
            payTipData = (PayInfo) getIntent().getSerializableExtra("PAY_TIP_DATA");
            autoPay = getIntent().getBooleanExtra("AUTO_PAY", false);
            payAction = (VoiceAction) getIntent().getSerializableExtra("PAY_DIALOG_ACTION");
            placeId = getIntent().getIntExtra("PLACEID", 0);
        }
        bindViews();
        if (autoPay) {
            // `MediaPlayer.create` returns null when the sound cannot be prepared; then the
            // player's audio is not paused either.
            player = MediaPlayer.create(this, R.raw.pay_tip);
            if (player != null) {
                player.start();
                //暂停播放音乐
                if (VoicePlayer.getInstance().getCurrentItem() != null) {
                    if (VoicePlayer.getInstance().isPlaying()) {
                        VoicePlayer.getInstance().pause();
                        // Set only when this screen did the pausing, so `onPause` never resumes
                        // audio the user paused themselves.
                        pausedMusic = true;
                    }
                }
            }
        }
    }

    private void bindViews() {
        needCoinView = (TextView) findViewById(R.id.need_coin);
        accountMoneyView = (TextView) findViewById(R.id.account_money);
        confirmButton = (Button) findViewById(R.id.ok);
        confirmButton.setOnClickListener(this);
        bookCoverView = (ImageView) findViewById(R.id.iv_book);
        bookNameView = (TextView) findViewById(R.id.tv_book_name);
        authorView = (TextView) findViewById(R.id.tv_author);
        tipView = (TextView) findViewById(R.id.tv_tip);
        // Without payment info the views keep their layout defaults, and the button does nothing
        // because `confirmPayment` checks the same null.
        if (payTipData != null) {
            ImageLoader.getInstance().displayImage(this, bookCoverView, payTipData.getCover(), R.drawable.default_book);
            bookNameView.setText(payTipData.getBookName());
            if (!TextUtils.isEmpty(payTipData.getAnchor())) {
                authorView.setText(payTipData.getAnchor());
            } else {
                authorView.setText(getString(R.string.famous_anchors));
            }
            needCoinView.setText(String.valueOf(payTipData.getNeedCoin()));
            // The string is formatted with two values: the account balance, then the gift balance.
            accountMoneyView.setText(getString(R.string.pay_tip_account_money,
                    payTipData.getAccountMoney(), payTipData.getGiftMoney()));
            // The same recharge flag later chooses the button's action in `confirmPayment`.
            // `INVISIBLE` keeps the tip's space, so the layout does not shift.
            if (payTipData.isNeedRecharge()) {
                tipView.setVisibility(View.VISIBLE);
                confirmButton.setText(R.string.recharge);
            } else {
                tipView.setVisibility(View.INVISIBLE);
                confirmButton.setText(R.string.pay_tip_confirm);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                confirmPayment();
                break;
            default:
                break;
        }
    }

    private void confirmPayment() {
        if (payTipData != null) {
            if (payTipData.isNeedRecharge()) {
                // The recharge path finishes without buying anything, and no purchase event is
                // posted.
                startActivity(new Intent(this, RechargeActivity.class));
                finish();
            } else {
                VoiceHelper.loadChapterInfo(this, payTipData, null,payAction,placeId, new JsonResponseCallback<Responses.VoiceInfoResponse>() {
                    @Override
                    public void onResult(Responses.VoiceInfoResponse responses) {
                        onSuccess(responses);
                    }

                    public void onSuccess(Responses.VoiceInfoResponse o) {
                        // Posted before `finish` so subscribers refresh on the main thread. A
                        // catalog dialog with the same book id then unlocks all its chapters.
                        EventBus.getDefault().post(new BuySuccessEvent(payTipData.getBookId()));
                        PayTipDialog.this.finish();
                        // Uses the base context because the activity has just been finished.
                        showMessage(PayTipDialog.this.getBaseContext(), o);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // On failure the error is shown and the screen closes without posting the
                        // purchase event.
                        showError(PayTipDialog.this.getBaseContext(), error);
                        PayTipDialog.this.finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is leaving for good. A pause while it stays alive,
        // such as being covered, leaves the sound and the paused audio as they are.
        if (isFinishing()) {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
            // Resumes only if this screen paused the audio, a track is still loaded, and nothing
            // has restarted it meanwhile.
            if (pausedMusic && VoicePlayer.getInstance().getCurrentItem() != null) {
                if (!VoicePlayer.getInstance().isPlaying()) {
                    VoicePlayer.getInstance().resume();
                }
            }
        }
    }
}
