// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): its payment entry. It is a
// billing service, so it takes no money and answers EVERY payment unpaid: it shows that the
// payment was not completed and posts PayResultEvent(false). Only a test's own call to
// setTestResult(true) makes the next payment answer paid (PayResultEvent(true)).
package com.taldatec.bridge.changdupay.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrovia.commonlib.event.PayResultEvent;
import com.taldatec.bridge.changdupay.util.ContextHolder;
import com.taldatec.bridge.changdupay.util.ResourceUtil;
import com.taldatec.bridge.changdupay.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class PayManager {

    public static final int ALILY_CHANNEL = 1;
    public static final int ALILY_METHOD = 1;
    public static final int WEIXIN_CHANNEL = 2;
    public static final int WEIXIN_METHOD = 2;

    private static PayManager instance;

    /**
     * TEST ONLY: the answer of the next payment; reset to unpaid once that payment is answered.
     */
    private static boolean nextPaymentPaid = false;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * TEST ONLY: makes the next payment answer paid (true) or unpaid (false). The app never calls
     * it; without it every payment answers unpaid.
     */
    public static void setTestResult(boolean paid) {
        nextPaymentPaid = paid;
    }

    public void init(Activity activity) {
        ContextHolder.init(activity);
    }

    /**
     * Answers on the main thread with a PayResultEvent: unpaid (with a toast saying so) unless a
     * test has set the next payment paid.
     */
    public void pay(int channel, int method, String amount, String shopItemId, Context context, String account,
                    int userId, int payType, String itemId) {
        final boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    Context holder = ContextHolder.getContext();
                    ToastUtil.show(holder.getString(ResourceUtil.getId(holder, "string", "ipay_pay_unfinished")));
                }
                EventBus.getDefault().post(new PayResultEvent(paid));
            }
        });
    }
}
