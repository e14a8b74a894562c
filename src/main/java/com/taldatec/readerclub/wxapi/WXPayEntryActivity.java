/*
 * Activity that receives a payment result intent, hands it to IWXAPI.handleIntent with itself as
 * the handler, reports the outcome as a PayResultEvent on the default EventBus and closes.
 */
package com.taldatec.readerclub.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrovia.commonlib.event.PayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerWxApi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in registerWxApi return this new intent instead of the one
        // that first created the activity.
        setIntent(intent);
        registerWxApi();
    }

    public void registerWxApi() {
        // A fresh API object is created for each intent, and handleIntent is skipped if creation
        // gives null.
        wxApi = WXAPIFactory.createWXAPI(this, null);

        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only errCode 0 posts a successful result; -2, -4 and any other code post a failure.
        // Every branch finishes the activity, so it never stays on screen after a response.
        switch (baseResp.errCode) {
            case 0: // 成功
                EventBus.getDefault().post(new PayResultEvent(true));
                finish();
                break;
            case -2: // 用户取消
                EventBus.getDefault().post(new PayResultEvent(false));
                finish();
                break;
            case -4:
                EventBus.getDefault().post(new PayResultEvent(false));
                this.finish();
                break;
            default:
                EventBus.getDefault().post(new PayResultEvent(false));
                this.finish();
                break;
        }
    }
}
