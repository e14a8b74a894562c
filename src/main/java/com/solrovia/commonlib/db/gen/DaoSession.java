/*
 * Builds one DAO per entity class for a single session, using the master's configs, and maps each
 * entity class to its DAO so the generic session methods can route any entity. The DAOs receive
 * this session and attach it to the BookRecord and VoiceRecord objects they load.
 */
package com.solrovia.commonlib.db.gen;

import com.solrovia.commonlib.db.entity.BookRecord;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.taldatec.download.task.DownloadInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One DAO per entity, each with this session's own copy of its config and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookDownloadRecordDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig voiceDownloadRecordDaoConfig;

    private final BookDownloadRecordDao bookDownloadRecordDao;
    private final DownloadInfoDao downloadInfoDao;
    private final VoiceDownloadRecordDao voiceDownloadRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope; sharing the master's config would
        // share cached entities across sessions.
        bookDownloadRecordDaoConfig = daoConfigMap.get(BookDownloadRecordDao.class).clone();
        bookDownloadRecordDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        voiceDownloadRecordDaoConfig = daoConfigMap.get(VoiceDownloadRecordDao.class).clone();
        voiceDownloadRecordDaoConfig.initIdentityScope(type);

        // The configs must exist before this point, because each DAO takes its config in its
        // constructor.
        bookDownloadRecordDao = new BookDownloadRecordDao(bookDownloadRecordDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        voiceDownloadRecordDao = new VoiceDownloadRecordDao(voiceDownloadRecordDaoConfig, this);

        // Maps each entity class to its DAO; the session's generic methods can't handle an entity
        // of an unregistered class.
        registerDao(BookRecord.class, bookDownloadRecordDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(VoiceRecord.class, voiceDownloadRecordDao);
    }

    public BookDownloadRecordDao getBookDownloadRecordDao() {
        return bookDownloadRecordDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public VoiceDownloadRecordDao getVoiceDownloadRecordDao() {
        return voiceDownloadRecordDao;
    }

}
