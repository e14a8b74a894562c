package com.solrovia.commonlib.db.entity;

import com.solrovia.commonlib.db.gen.DaoSession;
import com.solrovia.commonlib.db.gen.VoiceDownloadRecordDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A book with downloaded chapters, stored by BookDownloadRecordDao under its book id.
 */
public class BookRecord {

    private String bookId;
    private String bookName;
    private String cover;

    private List<VoiceRecord> voiceRecords;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    public BookRecord(String bookId, String bookName, String cover) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.cover = cover;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The book's voice records by chapter id, read on first access and kept until
     * refreshVoiceRecords.
     */
    public List<VoiceRecord> getVoiceRecords() {
        if (voiceRecords == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VoiceDownloadRecordDao targetDao = daoSession.getVoiceDownloadRecordDao();
            List<VoiceRecord> voiceRecordsNew = targetDao._queryBookRecord_VoiceRecords(bookId);
            synchronized (this) {
                if (voiceRecords == null) {
                    voiceRecords = voiceRecordsNew;
                }
            }
        }
        return voiceRecords;
    }

    /**
     * Makes the next getVoiceRecords read the records again.
     */
    public synchronized void refreshVoiceRecords() {
        voiceRecords = null;
    }

    /** Called by the DAO when the entity is loaded or stored. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
