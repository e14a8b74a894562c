/*
 * Maps GenerallyDbObject to the GENERALLY_DB_OBJECT table for greenDAO, with KEY as the TEXT
 * primary key and DATA as a text column that may be NULL. bindValues writes the two columns and
 * readKey and readEntity read them back, at positions fixed by the ordinals in Properties. The
 * string key is the primary key itself, so insertOrReplace with a key already stored overwrites
 * that row, and load finds a row by the key.
 */
package com.taldatec.readerclub.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.readerclub.db.GenerallyDbObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GENERALLY_DB_OBJECT".
 */
public class GenerallyDbObjectDao extends AbstractDao<GenerallyDbObject, String> {

    public static final String TABLENAME = "GENERALLY_DB_OBJECT";

    /**
     * Properties of entity GenerallyDbObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes KEY the key; ordinal 1 puts DATA second,
         * matching createTable and the cursor offsets below.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }

    public GenerallyDbObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only KEY is NOT NULL; DATA may hold NULL, which reads back as a null data string.
        db.execSQL("CREATE TABLE " + constraint + "\"GENERALLY_DB_OBJECT\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"DATA\" TEXT);"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENERALLY_DB_OBJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GenerallyDbObject entity) {
        // Clearing first drops the previous entity's values, so any slot left unbound below
        // becomes NULL rather than keeping the last entity's text.
        stmt.clearBindings();

        String key = entity.getKey();
        // A null key leaves slot 1 unbound, that is NULL, which the NOT NULL primary key refuses
        // when the row is written.
        if (key != null) {
            stmt.bindString(1, key);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, for the Android statement type; the
     * two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GenerallyDbObject entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GenerallyDbObject readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 0, key is column
        // 0 and data is column 1; with offset 2, they are columns 2 and 3.
        GenerallyDbObject entity = new GenerallyDbObject( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GenerallyDbObject entity, int offset) {
        // Refills an existing object in place, in the same column order as the other readEntity.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(GenerallyDbObject entity, long rowId) {
        // The key is the stored string, not the SQLite row id, so rowId is unused.
        return entity.getKey();
    }

    @Override
    public String getKey(GenerallyDbObject entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GenerallyDbObject entity) {
        // A null key counts as having no key; entity itself must not be null, since its getter is
        // called directly.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
