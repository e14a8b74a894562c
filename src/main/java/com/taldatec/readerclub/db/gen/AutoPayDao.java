/*
 * Maps BookEntry to the AUTO_PAY table for greenDAO, with BOOK_ID as the TEXT primary key and PAID
 * as a non-null INTEGER holding 1 or 0. greenDAO calls bindValues to write an entity, and readKey
 * and readEntity to read a cursor. The column positions there follow the ordinals in Properties.
 * The key is the book id itself, so an insert never takes a generated key from the row id.
 */
package com.taldatec.readerclub.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.readerclub.db.BookEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUTO_PAY".
 */
public class AutoPayDao extends AbstractDao<BookEntry, String> {

    public static final String TABLENAME = "AUTO_PAY";

    /**
     * Properties of entity BookEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes BOOK_ID the key; the ordinals must match the
         * column order in createTable and the cursor offsets below.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property Paid = new Property(1, boolean.class, "paid", false, "PAID");
    }

    public AutoPayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, execSQL throws if AUTO_PAY already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"AUTO_PAY\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"PAID\" INTEGER NOT NULL );"); // 1: paid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTO_PAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookEntry entity) {
        // Clearing first drops the values bound for the previous entity, so a null bookId leaves
        // slot 1 unbound, that is NULL, which the NOT NULL key column refuses.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        // paid has no null form: true binds 1 and false binds 0.
        stmt.bindLong(2, entity.isPaid() ? 1L : 0L);
    }

    /**
     * Binds the same values as the DatabaseStatement overload, for the Android statement type; the
     * two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookEntry entity) {
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        stmt.bindLong(2, entity.isPaid() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookEntry readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so bookId is read at offset and
        // paid at offset + 1; any non-zero PAID reads as true.
        BookEntry entity = new BookEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
                cursor.getShort(offset + 1) != 0 // paid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookEntry entity, int offset) {
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPaid(cursor.getShort(offset + 1) != 0);
    }

    /**
     * The key is the book id, not the SQLite row id, so rowId is unused and the entity's own id is
     * returned.
     */
    @Override
    protected final String updateKeyAfterInsert(BookEntry entity, long rowId) {
        return entity.getBookId();
    }

    @Override
    public String getKey(BookEntry entity) {
        if (entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookEntry entity) {
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
