/*
 * Maps BookRecord to the three-column BOOK_DOWNLOAD_RECORD table, keyed by the text BOOK_ID, for
 * greenDAO's AbstractDao, which drives inserts, loads and cursor reads through the overrides here.
 * Property ordinals, cursor offsets and statement indices all follow one column order, with
 * statement indices one higher: cover is property 2, cursor offset+2 and bind index 3.
 * attachEntity hands each loaded or stored BookRecord this DAO's session so that its voiceRecords
 * relation can be resolved later.
 */
package com.solrovia.commonlib.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solrovia.commonlib.db.entity.BookRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_DOWNLOAD_RECORD".
 */
public class BookDownloadRecordDao extends AbstractDao<BookRecord, String> {

    public static final String TABLENAME = "BOOK_DOWNLOAD_RECORD";

    /**
     * Properties of entity BookRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Cover = new Property(2, String.class, "cover", false, "COVER");
    }

    private DaoSession daoSession;

    public BookDownloadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DOWNLOAD_RECORD\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"COVER\" TEXT);"); // 2: cover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DOWNLOAD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookRecord entity) {
        // Statements are reused across entities, so clearing first stops a null field from keeping
        // the previous entity's value; a field left unbound is written as NULL.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        // A null bookId leaves index 1 NULL, which the NOT NULL primary key rejects on insert.
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookRecord entity) {
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
    }

    @Override
    protected final void attachEntity(BookRecord entity) {
        super.attachEntity(entity);
        // Without this step, getVoiceRecords on a loaded book throws DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, which is not 0 when they
        // follow other tables' columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookRecord readEntity(Cursor cursor, int offset) {
        BookRecord entity = new BookRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // cover
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookRecord entity, int offset) {
        // Refills an existing instance in place, so the object keeps its identity while its fields
        // are updated.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(BookRecord entity, long rowId) {
        // The caller supplies the string key, so the SQLite rowId is ignored and the entity's own
        // bookId is returned.
        return entity.getBookId();
    }

    @Override
    public String getKey(BookRecord entity) {
        if (entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookRecord entity) {
        // An entity with a null bookId counts as having no key.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
