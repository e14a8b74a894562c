/*
 * Holds one chapter row of VOICE_DOWNLOAD_RECORD and resolves two links through the DaoSession
 * that VoiceDownloadRecordDao attaches on load or insert. Its id is also the primary key looked up
 * in DownloadInfoDao, so getDownloadInfo is a keyed load rather than a query, and its result is
 * cached until the id changes. Until __setDaoSession has run with a session, getDownloadInfo and
 * delete throw DaoException.
 */
package com.solrovia.commonlib.db.entity;

import com.solrovia.commonlib.db.gen.DaoSession;
import com.solrovia.commonlib.db.gen.DownloadInfoDao;
import com.solrovia.commonlib.db.gen.VoiceDownloadRecordDao;
import com.taldatec.download.task.DownloadInfo;

import org.greenrobot.greendao.DaoException;

/**
 * A downloaded chapter, stored by VoiceDownloadRecordDao under its file-name key, which is also
 * the key of its DownloadInfo.
 */
public class VoiceRecord {

    /**
     * Primary key, and also the key passed to DownloadInfoDao.load, so changing it through setId
     * makes the next getDownloadInfo reload.
     */
    private String id;
    private String bookId;
    private String url;
    private long length;
    private String size;
    private String title;
    private String voiceId;
    /**
     * VoiceDownloadRecordDao sorts a book's records by this value, in ascending order, when
     * BookRecord resolves its list.
     */
    private long chapterId;
    private long downloadTime;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient VoiceDownloadRecordDao myDao;

    private DownloadInfo downloadInfo;
    /**
     * The id that the cached downloadInfo was loaded for; null means nothing has been resolved
     * yet.
     */
    private transient String downloadInfo__resolvedKey;

    /**
     * The parameters follow the column order that VoiceDownloadRecordDao.readEntity passes from
     * the cursor, so adding a field means changing both.
     */
    public VoiceRecord(String id, String bookId, String url, long length, String size, String title,
                       String voiceId, long chapterId, long downloadTime) {
        this.id = id;
        this.bookId = bookId;
        this.url = url;
        this.length = length;
        this.size = size;
        this.title = title;
        this.voiceId = voiceId;
        this.chapterId = chapterId;
        this.downloadTime = downloadTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * The DownloadInfo under this record's key, read on first access; null when there is none.
     */
    public DownloadInfo getDownloadInfo() {
        String __key = this.id;
        // Reloads when nothing has been resolved yet or the id has changed since. With resolved
        // key "k1" and the id set to "k2", the equals check fails and "k2" is loaded. A null
        // result is still cached with its key, so a missing row is not looked up again until the
        // id changes.
        if (downloadInfo__resolvedKey == null || !downloadInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DownloadInfoDao targetDao = daoSession.getDownloadInfoDao();
            // The load runs outside the lock, so two threads may both query, and the later
            // assignment wins.
            DownloadInfo downloadInfoNew = targetDao.load(__key);
            // Writes the value and its key together so that they stay paired.
            synchronized (this) {
                downloadInfo = downloadInfoNew;
                downloadInfo__resolvedKey = __key;
            }
        }
        return downloadInfo;
    }

    /**
     * Deletes the record's row. The entity must have been loaded or stored through the DAO.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Called by the DAO when the entity is loaded or stored. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing the session also clears myDao, so a detached record fails at once in delete.
        myDao = daoSession != null ? daoSession.getVoiceDownloadRecordDao() : null;
    }
}
