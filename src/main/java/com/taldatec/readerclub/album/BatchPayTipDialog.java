/*
 * Shows a pay prompt as its own activity. start packs a BuyInfo, a book id and a chapter index
 * string into the intent, and onCreate reads them back to show the needed coins and the account
 * and gift balances. Pressing OK buys the listed chapters through VoiceHelper.buyChapters. On
 * success it posts BuySuccessEvent with the book id, which AlbumDetailActivity uses to switch to
 * its bought state, and then closes; a failed purchase leaves the prompt open with no message.
 */
package com.taldatec.readerclub.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.commonlib.event.BuySuccessEvent;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.model.BuyInfo;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.voice.VoiceHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Batch Pay 自定义弹窗界面
 */
public class BatchPayTipDialog extends Activity implements View.OnClickListener {

    private Button okButton;
    private TextView needCoinText;
    private TextView accountMoneyText;

    private BuyInfo payInfo;
    private String bookId;
    private String indexs;

    /**
     * 开启弹窗界面
     * @param context Context
     */
    public static void start(Context context, BuyInfo batchPayTipData,
                             String indexs, String bookId) {
        // BuyInfo travels as a Serializable extra and is read back with getSerializableExtra under
        // the same key.
        Intent intent = new Intent(context, BatchPayTipDialog.class);
        intent.putExtra("BATCH_PAY_TIP_DATA", batchPayTipData);
        intent.putExtra("BOOK_ID", bookId);
        intent.putExtra("indexs", indexs);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_tips);
        if (getIntent() != null) {
            payInfo = (BuyInfo) getIntent().getSerializableExtra("BATCH_PAY_TIP_DATA");
            bookId = getIntent().getStringExtra("BOOK_ID");
            indexs = getIntent().getStringExtra("indexs");
        }
        bindViews();
    }

    private void bindViews() {
        needCoinText = (TextView) findViewById(R.id.need_coin);
        accountMoneyText = (TextView) findViewById(R.id.account_money);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        // Without pay info the texts keep their layout defaults, and payNow does nothing when OK
        // is pressed.
        if (payInfo != null) {
            needCoinText.setText(payInfo.getNeedCoin());
            accountMoneyText.setText(getString(R.string.pay_tip_account_money,
                    payInfo.getAccountMoney(), payInfo.getGiftMoney()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                payNow();
                break;
            default:
                break;
        }
    }

    private void payNow() {
        if (payInfo != null) {
            VoiceHelper.buyChapters(this, indexs, bookId, new JsonResponseCallback() {
                @Override
                public void onResult(Object responseObject) {
                    onSuccess((Responses.BuyInfoResponse) responseObject);
                }

                public void onSuccess(Responses.BuyInfoResponse response) {
                    EventBus.getDefault().post(new BuySuccessEvent(bookId));
                    finish();
                }

                @Override
                public void onFailure(RequestError error) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
