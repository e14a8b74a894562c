/*
 * Builds one database session that holds a DAO for each of five entity tables. The constructor
 * takes the shared config for each DAO from the map and clones it before initIdentityScope, so the
 * scope is set on a per-session copy rather than on the map's entry. It then creates each DAO from
 * its clone and this session, and registers it under an entity class. clearAllIdentityScopes
 * empties the caches of all five configs, and the getters return the DAOs built once in the
 * constructor.
 */
package com.taldatec.readerclub.db.gen;

import com.taldatec.readerclub.db.BookEntry;
import com.taldatec.readerclub.db.DetailDbObject;
import com.taldatec.readerclub.db.GenerallyDbObject;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.VoiceProgress;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a clone set up with the session's identity scope type; they are
     * kept as fields so clearAllIdentityScopes can reach the scopes later.
     */
    private final DaoConfig autoPayConfig;
    private final DaoConfig detailDbObjectConfig;
    private final DaoConfig generallyDbObjectConfig;
    private final DaoConfig userDataConfig;
    private final DaoConfig voiceProgressConfig;

    private final AutoPayDao autoPayDao;
    private final DetailDbObjectDao detailDbObjectDao;
    private final GenerallyDbObjectDao generallyDbObjectDao;
    private final UserDataDao userDataDao;
    private final VoiceProgressDao voiceProgressDao;

    /**
     * daoConfigMap must hold an entry for each of the five DAO classes; a missing key makes get
     * return null and the clone call throw. type decides how initIdentityScope sets up entity
     * caching for every config.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        autoPayConfig = daoConfigMap.get(AutoPayDao.class).clone();
        autoPayConfig.initIdentityScope(type);

        detailDbObjectConfig = daoConfigMap.get(DetailDbObjectDao.class).clone();
        detailDbObjectConfig.initIdentityScope(type);

        generallyDbObjectConfig = daoConfigMap.get(GenerallyDbObjectDao.class).clone();
        generallyDbObjectConfig.initIdentityScope(type);

        userDataConfig = daoConfigMap.get(UserDataDao.class).clone();
        userDataConfig.initIdentityScope(type);

        voiceProgressConfig = daoConfigMap.get(VoiceProgressDao.class).clone();
        voiceProgressConfig.initIdentityScope(type);

        // Each DAO receives its own scoped config and this session, so every DAO shares the
        // session's database.
        autoPayDao = new AutoPayDao(autoPayConfig, this);
        detailDbObjectDao = new DetailDbObjectDao(detailDbObjectConfig, this);
        generallyDbObjectDao = new GenerallyDbObjectDao(generallyDbObjectConfig, this);
        userDataDao = new UserDataDao(userDataConfig, this);
        voiceProgressDao = new VoiceProgressDao(voiceProgressConfig, this);

        // Registration maps each entity class to a DAO; the base session looks up the DAO by the
        // entity's class for generic calls such as insert, update or delete.
        registerDao(BookEntry.class, autoPayDao);
        registerDao(DetailDbObject.class, detailDbObjectDao);
        registerDao(GenerallyDbObject.class, generallyDbObjectDao);
        registerDao(User.class, userDataDao);
        registerDao(VoiceProgress.class, voiceProgressDao);
    }

    /**
     * Drops the cached entities in all five identity scopes, so later loads read from the database
     * instead of handing back objects already held in memory.
     */
    public void clearAllIdentityScopes() {
        autoPayConfig.clearIdentityScope();
        detailDbObjectConfig.clearIdentityScope();
        generallyDbObjectConfig.clearIdentityScope();
        userDataConfig.clearIdentityScope();
        voiceProgressConfig.clearIdentityScope();
    }

    public AutoPayDao getAutoPayDao() {
        return autoPayDao;
    }

    public DetailDbObjectDao getDetailDbObjectDao() {
        return detailDbObjectDao;
    }

    public GenerallyDbObjectDao getGenerallyDbObjectDao() {
        return generallyDbObjectDao;
    }

    public UserDataDao getUserDataDao() {
        return userDataDao;
    }

    public VoiceProgressDao getVoiceProgressDao() {
        return voiceProgressDao;
    }

}
