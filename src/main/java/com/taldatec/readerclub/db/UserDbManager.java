package com.taldatec.readerclub.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldatec.readerclub.db.gen.DaoMaster;
import com.taldatec.readerclub.db.gen.DaoSession;
import com.taldatec.readerclub.detail.model.BookInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The user's local data on the "USER_DB" database: the signed-in user, a key/value store of
 * objects kept as JSON, cached albums, auto-pay switches and listening progress. init must run
 * first.
 */
public class UserDbManager {

    private static volatile UserDbManager instance;
    private DaoSession daoSession;

    private UserDbManager() {
    }

    public static UserDbManager getInstance() {
        if (instance == null) {
            synchronized (UserDbManager.class) {
                if (instance == null) {
                    instance = new UserDbManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "USER_DB");
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * Null when nobody is signed in.
     */
    public User getCurrentUser() {
        List<User> users = daoSession.getUserDataDao().loadAll();
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Makes user the signed-in user, replacing the one stored before.
     */
    public void saveUser(User user) {
        daoSession.getUserDataDao().deleteAll();
        daoSession.getUserDataDao().insert(user);
    }

    /**
     * Stores object under key, replacing what was there.
     */
    public void putObject(String key, Serializable object) {
        daoSession.getGenerallyDbObjectDao().insertOrReplace(new GenerallyDbObject(key, JSON.toJSONString(object)));
    }

    /**
     * Null when nothing is stored under key.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        GenerallyDbObject object = daoSession.getGenerallyDbObjectDao().load(key);
        return object == null ? null : JSON.parseObject(object.getData(), clazz);
    }

    /**
     * The list stored under key, with elements of elementClass; null when nothing is stored.
     */
    public <T> List<T> loadCacheList(String key, Class<T> elementClass) {
        GenerallyDbObject object = daoSession.getGenerallyDbObjectDao().load(key);
        return object == null ? null : JSON.parseArray(object.getData(), elementClass);
    }

    /**
     * False when nothing was stored under key.
     */
    public boolean remove(String key) {
        if (daoSession.getGenerallyDbObjectDao().load(key) == null) {
            return false;
        }
        daoSession.getGenerallyDbObjectDao().deleteByKey(key);
        return true;
    }

    /**
     * The book's auto-pay switch, or null when none was set.
     */
    public BookEntry findBook(String bookId) {
        return daoSession.getAutoPayDao().load(bookId);
    }

    public BookInfo loadAlbum(String bookId) {
        DetailDbObject object = daoSession.getDetailDbObjectDao().load(bookId);
        return object == null ? null : JSON.parseObject(object.getData(), BookInfo.class);
    }

    public void saveAlbum(String bookId, BookInfo album) {
        daoSession.getDetailDbObjectDao().insertOrReplace(new DetailDbObject(bookId, JSON.toJSONString(album)));
    }

    public void saveProgress(VoiceProgress progress) {
        daoSession.getVoiceProgressDao().insertOrReplace(progress);
    }

    /**
     * Null when the key has no progress yet.
     */
    public VoiceProgress findProgress(String key) {
        return daoSession.getVoiceProgressDao().load(key);
    }
}
