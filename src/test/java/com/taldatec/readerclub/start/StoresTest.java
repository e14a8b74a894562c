/*
 * Exercises DbManager's COMMON_DB store directly. saveDownload writes a voice record and a
 * DownloadInfo under the same key, built by VoiceFileNames from book and chapter. That shared key
 * ties each record to its download state. The first test checks the unfinished query, the per-book
 * record, and that calling init again turns DOWN into PAUSE while FINISH stays. The second swaps
 * DOWNLOAD_INFO for an older table, runs the 1-to-2 upgrade and checks the old row's values
 * survive.
 */
package com.taldatec.readerclub.start;

import android.database.sqlite.SQLiteDatabase;

import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.db.DbOpenHelper;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.solrovia.commonlib.voice.VoiceFileNames;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.taldatec.download.task.DownloadEvent;
import com.taldatec.download.task.DownloadInfo;
import com.taldatec.readerclub.AppTestBase;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The download store the start opens (COMMON_DB): records, the unfinished query and migration.
 */
public class StoresTest extends AppTestBase {

    /** Saves a chapter download the way VoiceHelper does: the record and its DownloadInfo share a key. */
    private static String saveDownload(String bookId, long chapterId, DownloadEvent state) {
        VoiceTrack track = new VoiceTrack();
        track.setBookId(bookId);
        track.setBookName("书" + bookId);
        track.setChapterId(chapterId);
        track.setName("第" + chapterId + "集");
        track.setUrl("http://127.0.0.1/audio/" + bookId + "/" + chapterId + ".wav");
        // The key is both the record id and the DownloadInfo key, and the save path ends with it.
        String key = VoiceFileNames.buildFileName(bookId, chapterId);
        DbManager.getInstance().saveVoiceDownload(key, track);
        DownloadInfo info = new DownloadInfo(track.getUrl(), "/tmp/" + key, key, key);
        // DOWN and PAUSE downloads appear in the unfinished query; FINISH ones do not.
        info.setState(state);
        DbManager.getInstance().saveDownloadInfo(info);
        return key;
    }

    @Test
    public void downloadRecordsRoundTrip() {
        String running = saveDownload("1001", 100101, DownloadEvent.DOWN);
        String finished = saveDownload("1001", 100102, DownloadEvent.FINISH);

        // Only the DOWN download comes back, even though the FINISH one also has a record.
        List<VoiceRecord> unfinished = DbManager.getInstance().loadUnfinishedVoiceRecords();
        assertEquals(1, unfinished.size());
        assertEquals(running, unfinished.get(0).getId());
        // Both chapters hang off the one record for book 1001, whose name comes from the track's
        // book name.
        assertEquals(2, DbManager.getInstance().loadBookRecord("1001").getVoiceRecords().size());
        assertEquals("书1001", DbManager.getInstance().loadBookRecord("1001").getBookName());

        // A new process start pauses what was running.
        DbManager.getInstance().init(app());
        assertEquals(DownloadEvent.PAUSE, DbManager.getInstance().loadDownloadInfo(running).getState());
        assertEquals(DownloadEvent.FINISH, DbManager.getInstance().loadDownloadInfo(finished).getState());
    }

    @Test
    public void migrationKeepsRows() {
        String key = saveDownload("1002", 100201, DownloadEvent.PAUSE);
        // An older DOWNLOAD_INFO without the file columns.
        SQLiteDatabase db = (SQLiteDatabase) DbManager.getInstance().getDaoSession().getDatabase().getRawDatabase();
        db.execSQL("DROP TABLE DOWNLOAD_INFO");
        db.execSQL("CREATE TABLE DOWNLOAD_INFO (KEY TEXT PRIMARY KEY NOT NULL, URL TEXT, READ_LENGTH INTEGER NOT NULL, STATE INTEGER)");
        // The row keeps the key saved above, so the voice record still links to it; 512 is the
        // read length checked after migration.
        db.execSQL("INSERT INTO DOWNLOAD_INFO VALUES (?, ?, ?, ?)", new Object[]{key, "http://old/url", 512, 2});

        // Runs the version 1 to 2 upgrade on the altered table, wrapped for greenDAO's Database
        // interface; init then reopens the store.
        new DbOpenHelper(app(), "COMMON_DB").onUpgrade(new StandardDatabase(db), 1, 2);
        DbManager.getInstance().init(app());

        DownloadInfo info = DbManager.getInstance().loadDownloadInfo(key);
        assertEquals("http://old/url", info.getUrl());
        assertEquals(512, info.getReadLength());
        // A column the old table lacked reads as 0 after migration.
        assertEquals(0, info.getTotalLength());
        assertEquals(DownloadEvent.PAUSE, info.getState());
        // The voice record is still found after the upgrade, and with its PAUSE download it counts
        // as unfinished.
        assertTrue(DbManager.getInstance().loadVoiceRecord(key) != null);
        assertEquals(1, DbManager.getInstance().loadUnfinishedVoiceRecords().size());
    }
}
