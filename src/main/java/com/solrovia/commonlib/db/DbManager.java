/*
 * Lazily created singleton over one greenDAO database that stores download state, book records and
 * voice track records. init must run first: it opens the writable database through DbOpenHelper,
 * builds the shared DaoSession and moves any waiting or running download to paused. Every accessor
 * catches any Throwable and logs it, so failures never propagate and loaders return null. Before
 * init, or after a failed init, getDaoSession returns null, and each call fails inside its try and
 * is logged. saveVoiceDownload combines the book and voice tables so that each saved track's book
 * has a record.
 */
package com.solrovia.commonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.solrovia.commonlib.db.entity.BookRecord;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.solrovia.commonlib.db.gen.DaoMaster;
import com.solrovia.commonlib.db.gen.DaoSession;
import com.solrovia.commonlib.db.gen.DownloadInfoDao;
import com.solrovia.commonlib.db.gen.VoiceDownloadRecordDao;
import com.solrovia.commonlib.utils.LogUtils;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.taldatec.download.task.DownloadEvent;
import com.taldatec.download.task.DownloadInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DbManager {

    private final String logTag = "COMMON_DB_TAG";
    private final String dbName = "COMMON_DB";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DbManager instance = null;
    private SQLiteDatabase database;
    private DaoMaster.DevOpenHelper dbHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DbManager() {
    }

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    /**
     * A second call builds a new helper and session and replaces the fields; if a step throws,
     * fields set before it stay as they were.
     */
    public void init(Context context) {
        try {
            dbHelper = new DbOpenHelper(context, dbName);
            database = dbHelper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
            // After every successful init, no stored download is left in WAIT or DOWN.
            pauseUnfinished();
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
    }

    private void pauseUnfinished() {
        List<DownloadInfo> allRecord = loadAllDownloadInfo();
        // loadAllDownloadInfo returns null when the query fails.
        if (allRecord != null) {
            for (DownloadInfo record : allRecord) {
                if (record.getState() == DownloadEvent.WAIT || record.getState() == DownloadEvent.DOWN) {
                    record.setState(DownloadEvent.PAUSE);
                    // Saved one record at a time; insertOrReplace overwrites the row with the same
                    // key.
                    saveDownloadInfo(record);
                }
            }
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


    public void saveDownloadInfo(DownloadInfo record) {
        try {
            getDaoSession().getDownloadInfoDao().insertOrReplace(record);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
    }

    /**
     * Returns null both for a missing key and on error; callers cannot tell the two apart.
     */
    public DownloadInfo loadDownloadInfo(String key) {
        DownloadInfo downloadRecord = null;
        try {
            downloadRecord = getDaoSession().getDownloadInfoDao().load(key);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
        return downloadRecord;
    }

    /**
     * An empty table gives an empty list, while an error gives null.
     */
    public List<DownloadInfo> loadAllDownloadInfo() {
        List<DownloadInfo> list = null;
        try {
            list = getDaoSession().getDownloadInfoDao().loadAll();
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
        return list;
    }


    /**
     * Book records are keyed by book id, so saving the same id again replaces the earlier record.
     */
    public void saveBookRecord(BookRecord record) {
        try {
            getDaoSession().getBookDownloadRecordDao().insertOrReplace(record);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
    }

    public BookRecord loadBookRecord(String bookId) {
        BookRecord bookRecord = null;
        try {
            bookRecord = getDaoSession().getBookDownloadRecordDao().load(bookId);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
        return bookRecord;
    }

    public List<BookRecord> loadAllBookRecords() {
        List<BookRecord> list = null;
        try {
            list = getDaoSession().getBookDownloadRecordDao().loadAll();
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
        return list;
    }




    public void saveVoiceRecord(VoiceRecord record) {
        try {
            getDaoSession().getVoiceDownloadRecordDao().insertOrReplace(record);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
    }

    public VoiceRecord loadVoiceRecord(String key) {
        VoiceRecord voiceRecord = null;
        try {
            voiceRecord = getDaoSession().getVoiceDownloadRecordDao().load(key);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
        return voiceRecord;
    }

    /**
     * Oldest DownloadTime first. The join keeps only voice records that have a DownloadInfo row
     * with the same key whose state is not FINISH.
     */
    public List<VoiceRecord> loadUnfinishedVoiceRecords() {
        List<VoiceRecord> list = null;
        try {
            QueryBuilder<VoiceRecord> builder = getDaoSession().getVoiceDownloadRecordDao().queryBuilder()
                    .orderAsc(VoiceDownloadRecordDao.Properties.DownloadTime);
            builder.join(DownloadInfo.class, DownloadInfoDao.Properties.Key)
                    .where(DownloadInfoDao.Properties.State.notEq(DownloadEvent.FINISH.getState()));
            list = builder.list();
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
        return list;
    }



    /**
     * An empty key or a null track saves nothing.
     */
    public void saveVoiceDownload(String key, VoiceTrack voiceTrack) {
        if (TextUtils.isEmpty(key) || voiceTrack == null) {
            return;
        }
        // A book record is created only when none exists, so the name and cover of the first track
        // saved for a book stay even if later tracks differ.
        if (loadBookRecord(voiceTrack.getBookId()) == null) {
            saveBookRecord(new BookRecord(voiceTrack.getBookId(), voiceTrack.getBookName(), voiceTrack.getCover()));
        }
        // Saving the same key again replaces the record and resets DownloadTime,
        // which moves it to the end of loadUnfinishedVoiceRecords.
        saveVoiceRecord(new VoiceRecord(key, voiceTrack.getBookId(), voiceTrack.getUrl(),
                voiceTrack.getLength(), voiceTrack.getSize(), voiceTrack.getName(), voiceTrack.getVoice_id(),
                voiceTrack.getChapterId(), System.currentTimeMillis()));
    }



    /**
     * Deleting here does not touch the matching voice record or book record; callers remove each
     * table's row separately.
     */
    public void deleteDownloadInfo(String key) {
        try {
            getDaoSession().getDownloadInfoDao().deleteByKey(key);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
    }

    public void deleteVoiceRecord(String key) {
        try {
            getDaoSession().getVoiceDownloadRecordDao().deleteByKey(key);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
    }

    /**
     * Voice records that name this book id are left in place.
     */
    public void deleteBookRecord(String bookId) {
        try {
            getDaoSession().getBookDownloadRecordDao().deleteByKey(bookId);
        } catch (Throwable throwable) {
            LogUtils.e(logTag + Log.getStackTraceString(throwable));
        }
    }
}
