package com.taldatec.readerclub.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.taldatec.bridge.changdupay.manager.PayManager;
import com.taldatec.bridge.changdupay.util.PayConfigManager;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.account.AccountApi;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.detail.DetailActivity;
import com.taldatec.readerclub.detail.PayTipDialog;
import com.taldatec.readerclub.main.MainTestBase;
import com.taldatec.readerclub.mine.PhoneBoundActivity;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.readerclub.voice.VoiceHelper;
import com.taldatec.readerclub.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge: the options from the pay config, a payment the pay service answers, the
 * screen's handling of a paid result (toast, balance sync, bind-phone prompt), WeChat's result.
 */
public class RechargeTest extends MainTestBase {

    private final List<Activity> opened = new ArrayList<>();
    private Activity main;

    /** Takes the screens down (they leave the event bus), stops the player, resets the pay service. */
    @After
    public void closeRecharge() {
        for (Activity activity : opened) {
            activity.finish();
            new Instrumentation().callActivityOnDestroy(activity);
        }
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pause();
        }
        VoiceHelper.release();
        PayManager.setTestResult(false);
        PayConfigManager.setTestFailure(false);
    }

    /** Mine tab -> recharge row: the config's amounts, the first one chosen, both pay types. */
    @Test
    public void mineTabOpensRechargeWithConfigOptions() {
        RechargeActivity recharge = openRechargeFromStart();
        List<String> texts = visibleTexts(recharge.findViewById(R.id.grid_view));
        assertEquals("6元", texts.get(0));
        assertEquals("600书币", texts.get(1));
        assertEquals(12, texts.size());
        TextView amount = (TextView) recharge.findViewById(R.id.pay_edit);
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.edit_money_layout).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.pay_type_view).getVisibility());
        assertEquals("6", amount.getText().toString());

        GridView grid = (GridView) recharge.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        idle(100);
        assertEquals("30", amount.getText().toString());
    }

    /** The pay service answers unpaid; the screen says so and the balance stays. */
    @Test
    public void unpaidPaymentKeepsBalance() {
        RechargeActivity recharge = openRechargeFromStart();
        String balance = coinText(recharge);
        recharge.findViewById(R.id.tv_recharge).performClick();
        idle(100);
        assertEquals(recharge.getString(R.string.ipay_pay_unfinished), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast(recharge.getString(R.string.pay_success)));
        assertEquals(balance, coinText(recharge));
        int userId = UserDbManager.getInstance().getCurrentUser().getUserId();
        assertEquals(0, server.users().findById(userId).getIntValue("Money"));
    }

    /**
     * A paid result (set by the test) with the user credited on the server: success toast,
     * the balance synced, the bind-phone prompt for a user with no phone; then a locked chapter
     * still asks to be bought, is paid from the balance and plays.
     */
    @Test
    public void paidPaymentSyncsBalanceThenBuysLockedChapter() {
        RechargeActivity recharge = openRechargeFromStart();
        int userId = UserDbManager.getInstance().getCurrentUser().getUserId();
        server.users().credit(userId, 600);
        PayManager.setTestResult(true);
        recharge.findViewById(R.id.tv_recharge).performClick();
        waitForBalance(recharge, "600");
        assertTrue(ShadowToast.showedToast(recharge.getString(R.string.pay_success)));

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(prompt.getWindow().getDecorView()).contains(recharge.getString(R.string.user_bind_phone)));
        prompt.findViewById(R.id.dialog_positive).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(PhoneBoundActivity.class.getName(),
                shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());

        // Chapter 2 of book 1003 costs 15 coins; on Wi-Fi the player does not first ask about mobile data.
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UrlRouter.openChapterFromShelf(main, "1003", 100302, true, 0);
        open(waitStarted(DetailActivity.class));
        Activity payTip = open(waitStarted(PayTipDialog.class));
        payTip.findViewById(R.id.ok).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                VoiceTrack track = VoicePlayer.getInstance().getCurrentItem();
                return track != null && track.getChapterId() == 100302 && VoicePlayer.getInstance().isPlaying();
            }
        });
        assertEquals(585, server.users().findById(userId).getIntValue("Money"));
    }

    /** With no stored user the recharge button does nothing: no payment is started. */
    @Test
    public void noStoredUserStartsNoPayment() {
        final RechargeActivity recharge = open(new Intent(app(), RechargeActivity.class));
        waitForOptions(recharge);
        assertNull(UserDbManager.getInstance().getCurrentUser());
        recharge.findViewById(R.id.tv_recharge).performClick();
        idle(100);
        assertFalse(ShadowToast.showedToast(recharge.getString(R.string.ipay_pay_unfinished)));
    }

    /** WeChat's answer: only errCode 0 counts as paid, and the recharge screen hears it. */
    @Test
    public void weChatResultReachesRechargeScreen() {
        RechargeActivity recharge = openRechargeFromStart();
        server.users().credit(UserDbManager.getInstance().getCurrentUser().getUserId(), 1200);
        for (int code : new int[]{-2, -4, -1, 0}) {
            WXPayEntryActivity entry = startActivity(new Intent(app(), WXPayEntryActivity.class));
            PayResp resp = new PayResp();
            resp.errCode = code;
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
            assertEquals(code == 0, ShadowToast.showedToast(recharge.getString(R.string.pay_success)));
        }
        waitForBalance(recharge, "1200");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A pay-config load failure shows the failed state; a tap on it retries and shows the options. */
    @Test
    public void configFailureOffersRetry() {
        PayConfigManager.setTestFailure(true);
        final RechargeActivity recharge = open(new Intent(app(), RechargeActivity.class));
        final View failed = recharge.findViewById(R.id.loading_failed);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.isShown();
            }
        });
        assertEquals(0, ((GridView) recharge.findViewById(R.id.grid_view)).getAdapter().getCount());
        recharge.findViewById(R.id.loading_view).performClick();
        waitForOptions(recharge);
        assertFalse(recharge.findViewById(R.id.loading_view).isShown());
    }

    /** Launcher -> main screen -> mine tab (once the session's user is stored) -> recharge row. */
    private RechargeActivity openRechargeFromStart() {
        main = startMain(null);
        main.findViewById(R.id.tab_mine).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.rl_account) != null && UserDbManager.getInstance().getCurrentUser() != null;
            }
        });
        main.findViewById(R.id.rl_account).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());
        RechargeActivity recharge = open(intent);
        waitForOptions(recharge);
        // A user sync still in flight would make the next one (after a payment) a no-op.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(Boolean) ReflectionHelpers.getStaticField(AccountApi.class, "syncing");
            }
        });
        return recharge;
    }

    /** Waits until the app starts an activity of this class (passing over others it starts). */
    private static Intent waitStarted(final Class<? extends Activity> type) {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(app()).getNextStartedActivity();
                if (intent != null && intent.getComponent() != null
                        && type.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Starts the activity the intent names and closes it after the test. */
    private <T extends Activity> T open(Intent intent) {
        T activity = startActivity(intent);
        opened.add(activity);
        return activity;
    }

    private static void waitForOptions(final Activity recharge) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((GridView) recharge.findViewById(R.id.grid_view)).getChildCount() == 6;
            }
        });
    }

    private static void waitForBalance(final Activity recharge, final String coins) {
        final String expected = recharge.getString(R.string.recharge_coin_value, coins, "0");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(coinText(recharge));
            }
        });
    }

    private static String coinText(Activity recharge) {
        return ((TextView) recharge.findViewById(R.id.tv_read_coin_value)).getText().toString();
    }
}
