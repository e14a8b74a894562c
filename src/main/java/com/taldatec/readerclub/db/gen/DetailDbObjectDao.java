/*
 * Maps DetailDbObject to the DETAIL_DB_OBJECT table for greenDAO, with BOOK_ID as the TEXT primary
 * key and DATA as a text column that may be NULL. Writes go through bindValues and reads through
 * readKey and readEntity, with column positions fixed by the ordinals in Properties. The key is
 * the book id, so insertOrReplace with a book id already stored overwrites that row.
 */
package com.taldatec.readerclub.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.readerclub.db.DetailDbObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DETAIL_DB_OBJECT".
 */
public class DetailDbObjectDao extends AbstractDao<DetailDbObject, String> {

    public static final String TABLENAME = "DETAIL_DB_OBJECT";

    /**
     * Properties of entity DetailDbObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes BOOK_ID the key; ordinal 1 puts DATA second,
         * matching createTable and the cursor offsets below.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }

    public DetailDbObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATA has no NOT NULL, so an entity with null data is stored as NULL and read back as
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"DETAIL_DB_OBJECT\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"DATA\" TEXT);"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DETAIL_DB_OBJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DetailDbObject entity) {
        // Clearing first drops the previous entity's values, so any slot left unbound below
        // becomes NULL rather than keeping stale text.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        // A null data leaves slot 2 unbound, so the row gets NULL in DATA.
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
    protected final void bindValues(SQLiteStatement stmt, DetailDbObject entity) {
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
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
    public DetailDbObject readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 0, bookId comes
        // from column 0 and data from column 1; with offset 3, from columns 3 and 4.
        DetailDbObject entity = new DetailDbObject( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DetailDbObject entity, int offset) {
        // Fills an existing object in place rather than creating one, using the same column order
        // as the other readEntity.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(DetailDbObject entity, long rowId) {
        // The key is the book id, not the SQLite row id, so rowId is unused.
        return entity.getBookId();
    }

    @Override
    public String getKey(DetailDbObject entity) {
        if (entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DetailDbObject entity) {
        // A null book id counts as having no key; entity itself must not be null, since its getter
        // is called directly.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
