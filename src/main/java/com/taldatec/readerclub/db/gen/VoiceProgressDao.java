/*
 * Stores VoiceProgress objects in the VOICE_PROGRESS table through greenDAO, one row per string
 * key with an int progress and a finished flag. The base AbstractDao uses bindValues for writes
 * and readEntity or readKey for reads. Column order, Property ordinals, bind indices and cursor
 * offsets share one sequence. Because the key is text supplied by the caller, SQLite's rowid is
 * never used as the key.
 */
package com.taldatec.readerclub.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.readerclub.db.VoiceProgress;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOICE_PROGRESS".
 */
public class VoiceProgressDao extends AbstractDao<VoiceProgress, String> {

    public static final String TABLENAME = "VOICE_PROGRESS";

    /**
     * Properties of entity VoiceProgress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Progress = new Property(1, int.class, "progress", false, "PROGRESS");
        public final static Property Finished = new Property(2, boolean.class, "finished", false, "FINISHED");
    }

    public VoiceProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is TEXT PRIMARY KEY NOT NULL, so it is not a rowid alias and no two rows share a
        // key. FINISHED holds the boolean as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_PROGRESS\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"PROGRESS\" INTEGER NOT NULL ," + // 1: progress
                "\"FINISHED\" INTEGER NOT NULL );"); // 2: finished
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_PROGRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceProgress entity) {
        // After clearing, a null key leaves index 1 unbound, which means NULL, and the NOT NULL
        // constraint on KEY rejects it when the statement runs.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getProgress());
        stmt.bindLong(3, entity.isFinished() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceProgress entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getProgress());
        stmt.bindLong(3, entity.isFinished() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL instead of calling getString on it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public VoiceProgress readEntity(Cursor cursor, int offset) {
        // Builds the object through the constructor in key, progress, finished order, which must
        // match column offsets 0, 1 and 2.
        VoiceProgress entity = new VoiceProgress( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.getInt(offset + 1), // progress
                cursor.getShort(offset + 2) != 0 // finished
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceProgress entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProgress(cursor.getInt(offset + 1));
        entity.setFinished(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(VoiceProgress entity, long rowId) {
        // rowId is ignored because the key is the caller's string, which the entity already holds
        // before the insert.
        return entity.getKey();
    }

    @Override
    public String getKey(VoiceProgress entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceProgress entity) {
        // The key is an object here, so a null key marks an entity that has no key yet.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
