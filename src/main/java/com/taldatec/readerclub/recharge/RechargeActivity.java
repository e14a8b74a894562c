/*
 * Recharge screen: it shows the stored user's avatar, nickname and coin balances, a grid of amount
 * options, an optional free-amount field and payment-type choices, then passes the chosen amount
 * to PayManager. onCreate reads the source extra, builds views, registers with EventBus and logs
 * the user into BridgeHelper. initViews starts an AsyncTask that loads the pay config; on success
 * it shows the content, sets the free-amount field's visibility and fills the option adapter. The
 * recharge button asks the adapter for its selection and calls startPay, which takes the new pay
 * path or a per-type channel depending on useNewPay. Pay results and login events arrive through
 * EventBus on the main thread.
 */
package com.taldatec.readerclub.recharge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.event.PayResultEvent;
import com.solrovia.commonlib.ui.dialog.CommonDialog;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.bridge.core.BridgeHelper;
import com.taldatec.bridge.changdupay.manager.PayManager;
import com.taldatec.bridge.changdupay.util.PayConfigManager;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.account.AccountApi;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.mine.PhoneBoundActivity;
import com.taldatec.readerclub.ui.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in onCreate as an int extra, defaulting to 0.
     */
    public static final String EXTRA_FROM_SOURCE = "fromSource";//跳转来源

    /**
     * Public values equal to the private alilyType and weixinType used for payType.
     */
    public static final int PAY_TYPE_ALILY = 0;
    public static final int PAY_TYPE_WEIXIN = 1;

    private ImageView headerImage;
    private TextView nameText;
    private TextView coinValueText;
    // 支付宝布局
    private LinearLayout alilyLayout;
    private ImageView alilyIcon;
    // 微信布局
    private LinearLayout weixinLayout;
    private ImageView weixinIcon;
    // 充值按钮
    private TextView rechargeButton;
    // 充值金额选择
    private GridView amountGrid;
    /**
     * Set to this in initViews and used for image loading, pay calls and starting
     * PhoneBoundActivity.
     */
    private Context context;
    // 输入金额布局
    private RelativeLayout editMoneyLayout;
    // 编辑框
    private EditText payEdit;
    // 充值方式布局
    private LinearLayout payTypeView;
    // 充值提示信息
    private TextView payTip;
    // 提示语布局
    private View tipLayout;
    // 充值金额类型选择适配器
    private RechargeOptionAdapter optionAdapter;
    // 数据加载view
    private LoadingView loadingView;

    // 支付类型
    private final int alilyType = 0;
    private final int weixinType = 1;
    /**
     * Defaults to weixinType, so a recharge made without tapping either pay layout uses that type;
     * no code sets the icons until a layout is tapped.
     */
    private int payType = weixinType;
    // 跳转来源
    private int fromSource = 0;
    /**
     * Cached once in initViews; it decides whether the tip and pay-type views are shown and which
     * branch startPay takes.
     */
    private boolean useNewPay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        fromSource = getIntent().getIntExtra(EXTRA_FROM_SOURCE, 0);

        initViews();
        bindClickListeners();

        // Paired with unregister in onDestroy; without it onPayResultEvent and onLoginSuccess
        // never run.
        EventBus.getDefault().register(this);
        User user = UserDbManager.getInstance().getCurrentUser();
        if (user != null) {
            // Without a stored user the bridge login is skipped.
            BridgeHelper.login(this, user.getAccount(), user.getUserId());
        }
    }

    private void initViews() {
        // context must be set before the getResources call below and before any image load that
        // uses it.
        context = this;
        useNewPay = DeviceUtils.isUseNewPay();
        TitleBarHelper.setTitleRes(this, R.string.recharge_title, true, false);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // A retry reruns the whole background config load.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadRechargeOptions();
            }
        });

        headerImage = (ImageView) findViewById(R.id.iv_header);
        nameText = (TextView) findViewById(R.id.tv_name);
        coinValueText = (TextView) findViewById(R.id.tv_read_coin_value);
        alilyLayout = (LinearLayout) findViewById(R.id.ll_alily);
        alilyIcon = (ImageView) findViewById(R.id.iv_alily);
        weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
        weixinIcon = (ImageView) findViewById(R.id.iv_weixin);
        rechargeButton = (TextView) findViewById(R.id.tv_recharge);
        amountGrid = (GridView) findViewById(R.id.grid_view);
        editMoneyLayout = (RelativeLayout) findViewById(R.id.edit_money_layout);
        payEdit = (EditText) findViewById(R.id.pay_edit);
        payTypeView = (LinearLayout) findViewById(R.id.pay_type_view);
        payTip = (TextView) findViewById(R.id.pay_tip);
        payTip.setText(Html.fromHtml(context.getResources().getString(R.string.pay_describe)));
        tipLayout = findViewById(R.id.tip_layout);

        // Only the old pay path makes the tip and pay-type areas visible; with new pay they keep
        // the visibility the layout gives them.
        if (!useNewPay) {
            tipLayout.setVisibility(View.VISIBLE);
            payTypeView.setVisibility(View.VISIBLE);
        }

        // Runs before the asynchronous config load below, so mode comes from the config held at
        // this point; onLoaded runs it again with the loaded config.
        updatePayAreaVisibility();

        // The adapter attaches itself to the grid's item clicks and the edit box's focus changes,
        // so it is built after both views are found.
        optionAdapter = new RechargeOptionAdapter(this, amountGrid, payEdit);
        amountGrid.setAdapter(optionAdapter);

        // Started last so every view that onLoaded touches is already assigned.
        loadRechargeOptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the header reflects the stored user after returning from other
        // screens.
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void loadRechargeOptions() {
        // doInBackground runs loadConfig off the main thread, and onPostExecute passes its Boolean
        // back on the main thread.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadPayConfig((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object object) {
                onLoaded((Boolean) object);
            }


            protected Boolean loadPayConfig(Void... params) {
                return PayConfigManager.getInstance().loadConfig();
            }

            protected void onLoaded(Boolean isSuccess) {
                // Failure puts the loading view in state 2 and success in state 4; only success
                // updates the free-amount field and loads options.
                if (!isSuccess) {
                    loadingView.setState(2);
                } else {
                    loadingView.setState(4);
                    updatePayAreaVisibility();
                    optionAdapter.loadOptions();
                }
            }

        };
        task.execute(new Void[0]);
    }

    private void bindClickListeners() {
        rechargeButton.setOnClickListener(this);
        alilyLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
    }

    private void refreshUserInfo() {
        User user = UserDbManager.getInstance().getCurrentUser();
        if (user != null) {
            // An empty avatar URL or nickname leaves whatever image or text the view already had.
            if (!TextUtils.isEmpty(user.getUserHeadImg())) {
                ImageLoader.getInstance().displayImage(context, headerImage, user.getUserHeadImg(), R.drawable.default_header);
            }
            if (!TextUtils.isEmpty(user.getNickName())) {
                nameText.setText(user.getNickName());
            }
            // Money and gift money fill the two format arguments of recharge_coin_value through
            // String.valueOf.
            coinValueText.setText(getString(R.string.recharge_coin_value, String.valueOf(user.getMoney()), String.valueOf(user.getGiftMoney())));
        }
    }

    @Override
    public void onClick(View view) {
        // The pay layouts set payType and swap the selected and unselected icons; the recharge
        // button submits.
        switch (view.getId()) {
            case R.id.ll_alily:
                payType = alilyType;
                alilyIcon.setImageResource(R.drawable.pay_selected);
                weixinIcon.setImageResource(R.drawable.pay_noselect);
                break;
            case R.id.ll_weixin:
                payType = weixinType;
                alilyIcon.setImageResource(R.drawable.pay_noselect);
                weixinIcon.setImageResource(R.drawable.pay_selected);
                break;
            case R.id.tv_recharge:
                submitRecharge();
                break;
        }
    }

    // 提交充值请求
    private void submitRecharge() {
        // When options have not loaded and nothing has been typed, the adapter returns null and
        // the tap does nothing.
        RechargeOption option = optionAdapter.getSelectedOption();
        if (option != null) {
            // A typed-amount option carries only the amount, so shopItemId and itemId are null on
            // that path.
            startPay(option.getAmountValue(), option.getShopItemId(), option.getItemID());
        }
    }

    //充值方式特殊处理
    private void updatePayAreaVisibility() {
        // Mode 1 hides the free-amount field and any other mode shows it; config must be non-null
        // whenever this runs.
        if (PayConfigManager.getInstance().config.mode == 1) {
            editMoneyLayout.setVisibility(View.GONE);
        } else {
            editMoneyLayout.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event) {
        // Only a successful result shows the toast, requests a user sync and may prompt for phone
        // binding.
        if (event != null && event.isSuccess()) {
            Toast.makeText(this, R.string.pay_success, Toast.LENGTH_LONG).show();
            AccountApi.syncUserInfo();
            // The phone check reads the user currently stored in the local database.
            User user = UserDbManager.getInstance().getCurrentUser();
            if (user != null && TextUtils.isEmpty(user.getPhone())) {
                showBindPhoneDialog();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        if (event != null) {
            // Only type 1 refreshes the header. Other types are ignored.
            switch (event.getType()) {
                case 1:
                    refreshUserInfo();
                    break;
            }
        }
    }

    /**
     * 提示绑定手机
     */
    public void showBindPhoneDialog() {

        // 没有手机号，提示绑定
        View layout = View.inflate(this, R.layout.user_switch_dialog_layout, null);
        // The view is inflated with a null parent, so width and height params are set by hand for
        // the dialog's custom view.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.user_bind_phone);
        builder.setCustomView(layout);
        // The positive button dismisses first, then opens the phone-binding screen.
        builder.setPositiveButton(R.string.user_switch_nowbound, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openPhoneBound();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 打开绑定手机界面
     */
    private void openPhoneBound() {
        Intent intent = new Intent(this, PhoneBoundActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动支付
     */
    private void startPay(String amountValue, String shopItemId, String itemId) {
        // Without a stored user no payment is started.
        User user = UserDbManager.getInstance().getCurrentUser();
        if (user != null) {
            // PayManager is initialised with this activity before every pay call.
            PayManager.getInstance().init(this);
            if (useNewPay) {
                //选择新支付方式
                PayManager.getInstance().pay(0, 0, amountValue, shopItemId, context, user.getAccount(), user.getUserId(), payType, itemId);
            } else {
                //选择使用传统支付方式
                switch (payType) {
                    case alilyType:
                        PayManager.getInstance().pay(PayManager.ALILY_CHANNEL, PayManager.ALILY_METHOD, amountValue, shopItemId, context, user.getAccount(), user.getUserId(), payType, itemId);
                        break;
                    case weixinType:
                        PayManager.getInstance().pay(PayManager.WEIXIN_CHANNEL, PayManager.WEIXIN_METHOD, amountValue, shopItemId, context, user.getAccount(), user.getUserId(), payType, itemId);
                        break;
                }
            }
        }
    }

}
