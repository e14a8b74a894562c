/*
 * Open helper for the common database that replaces the inherited upgrade step. On a schema
 * version change it hands the three download-related DAO tables to MigrationHelper.migrate, whose
 * listener drops and recreates tables through DaoMaster.
 */
package com.solrovia.commonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.solrovia.commonlib.db.gen.BookDownloadRecordDao;
import com.solrovia.commonlib.db.gen.DaoMaster;
import com.solrovia.commonlib.db.gen.DownloadInfoDao;
import com.solrovia.commonlib.db.gen.VoiceDownloadRecordDao;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.DevOpenHelper {
    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Passes the cursor factory to the base helper; DbManager uses the two-argument constructor.
     */
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The listener lets MigrationHelper drop and recreate all tables through DaoMaster's
        // generated create and drop calls.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BookDownloadRecordDao.class, DownloadInfoDao.class, VoiceDownloadRecordDao.class);
    }
}
