package com.taldatec.readerclub.detail;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.voice.VoiceFileNames;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.download.task.DownloadEvent;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.AllowDialog;
import com.taldatec.readerclub.db.BookEntry;
import com.taldatec.readerclub.db.gen.DaoMaster;
import com.taldatec.readerclub.recharge.RechargeActivity;
import com.taldatec.readerclub.setting.NoWifiControlDialog;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.util.SessionIdStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reaching a chapter: downloading it (on mobile data only when allowed) and playing the
 * file; paid chapters behind the pay prompt, which the server decides on.
 */
public class ChapterAccessTest extends PlayerTestBase {

    /**
     * On mobile data nothing streams and a download asks first; the chapter downloaded
     * shows so in the catalog, and plays from its file.
     */
    @Test
    public void downloadsChapterAndPlaysTheFile() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        DetailActivity detail = openChapter("1002", 100202, false);
        detail.findViewById(R.id.btn_play).performClick();
        waitUntil(started(detail, NoWifiControlDialog.class));
        assertFalse(VoicePlayer.getInstance().isPlaying());

        final ImageView download = (ImageView) detail.findViewById(R.id.iv_download);
        download.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AllowDialog;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_allow_this_time).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return download.getDrawable() != null
                        && shadowOf(download.getDrawable()).getCreatedFromResId() == R.drawable.detail_downloaded;
            }
        });
        assertTrue(VoiceFileNames.fileExists("1002", 100202));

        RecyclerView list = openCatalog(detail);
        View row = row(list, "夏 雨后的溪");
        ImageView state = (ImageView) row.findViewById(R.id.iv_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(R.drawable.catalog_downloaded, shadowOf(state.getDrawable()).getCreatedFromResId());
        row.performClick();
        waitPlaying(detail, "1002", 1);
        assertTrue(VoicePlayer.getInstance().getCurrentItem().isLocal());
    }

    /** A download whose file can't be put in place ends as failed, not as downloaded. */
    @Test
    public void downloadThatCannotBeSavedFails() {
        main();
        File target = new File(VoiceFileNames.getFilePath("1002", 100202));
        assertTrue(new File(target, "taken").mkdirs());
        DetailActivity detail = openChapter("1002", 100202, false);
        final ImageView download = (ImageView) detail.findViewById(R.id.iv_download);
        download.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(app().getString(R.string.download_error));
            }
        });
        assertEquals(R.drawable.detail_download, shadowOf(download.getDrawable()).getCreatedFromResId());
        assertEquals(DownloadEvent.ERROR, DbManager.getInstance()
                .loadVoiceRecord(VoiceFileNames.buildFileName("1002", 100202)).getDownloadInfo().getState());
    }

    /** A paid chapter asks to pay; with no balance the prompt leads to recharge; nothing plays. */
    @Test
    public void paidChapterWithoutBalanceLeadsToRecharge() {
        DetailActivity detail = openChapter("1001", 100103, true);
        waitUntil(started(detail, PayTipDialog.class));
        PayTipDialog prompt = (PayTipDialog) next(detail);
        assertEquals("10", text(prompt, R.id.need_coin));
        assertEquals("余额：0书币，0礼券", text(prompt, R.id.account_money));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.tv_tip).getVisibility());
        TextView ok = (TextView) prompt.findViewById(R.id.ok);
        assertEquals("去充值", ok.getText().toString());

        ok.performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
        assertNull(VoicePlayer.getInstance().getCurrentItem());
    }

    /**
     * One purchase buys the whole album for one price: the next chapter plays without a prompt
     * and the album reopens as bought. The server decides at the purchase: a prompt shown while
     * the balance covered the price, confirmed after the balance went on another album, is
     * refused (10011) and opens recharge.
     */
    @Test
    public void purchaseBuysTheAlbumAndAStalePromptIsRefused() {
        main();
        int userId = server.users().sessionUser(SessionIdStore.loadSid()).getIntValue("UserId");
        server.users().credit(userId, 10);
        DetailActivity other = openChapter("1004", 100403, true);
        waitUntil(started(other, PayTipDialog.class));
        PayTipDialog stale = (PayTipDialog) next(other);
        assertEquals("确认购买", text(stale, R.id.ok));
        DetailActivity detail = openChapter("1001", 100103, true);
        waitUntil(started(detail, PayTipDialog.class));
        PayTipDialog third = (PayTipDialog) next(detail);
        assertEquals("确认购买", text(third, R.id.ok));

        third.findViewById(R.id.ok).performClick();
        waitPlaying(detail, "1001", 2);
        detail.findViewById(R.id.btn_next).performClick();
        waitPlaying(detail, "1001", 3);
        assertEquals(0, server.users().findById(userId).getIntValue("Money"));
        UrlRouter.startByUrl(main(), server.getBaseUrl() + "?actionid=23003&bookid=1001");
        final Activity album = next(main());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(album.getWindow().getDecorView()).contains(album.getString(R.string.play_album));
            }
        });

        stale.findViewById(R.id.ok).performClick();
        waitUntil(started(stale, RechargeActivity.class));
        assertTrue(stale.isFinishing());
        assertEquals(100104, VoicePlayer.getInstance().getCurrentItem().getChapterId());
    }

    /** At the end of a free chapter the next, paid one is not played: the pay prompt opens, with its sound. */
    @Test
    public void advancingIntoPaidChapterAsksToPay() {
        DetailActivity detail = openChapter("1001", 100102, true);
        waitPlaying(detail, "1001", 1);
        idle(76000);
        waitUntil(started(detail, PayTipDialog.class));
        assertTrue(shadowOf(detail).peekNextStartedActivity().getBooleanExtra("AUTO_PAY", false));
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertEquals(100102, VoicePlayer.getInstance().getCurrentItem().getChapterId());
    }

    /**
     * With auto-pay on for the book, the advance buys the next, paid chapter without a prompt; a
     * balance short of it opens recharge (from the application context, in a new task).
     */
    @Test
    public void autoPayAdvanceWithoutBalanceOpensRecharge() {
        DetailActivity detail = openChapter("1001", 100102, true);
        new DaoMaster(new DaoMaster.DevOpenHelper(app(), "USER_DB").getWritableDatabase()).newSession()
                .getAutoPayDao().insert(new BookEntry("1001", true));
        waitPlaying(detail, "1001", 1);
        idle(76000);
        waitUntil(started(detail, RechargeActivity.class));
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertEquals(100102, VoicePlayer.getInstance().getCurrentItem().getChapterId());
    }
}
