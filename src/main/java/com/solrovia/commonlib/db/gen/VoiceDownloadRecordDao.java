/*
 * Maps VoiceRecord to the nine-column VOICE_DOWNLOAD_RECORD table, keyed by the text ID, and
 * serves BookRecord's to-many list through a cached, per-thread query on BOOK_ID ordered by
 * CHAPTER_ID. greenDAO's AbstractDao calls the bind, read and key overrides for every insert,
 * update and load, and attachEntity gives each record this session so that getDownloadInfo and
 * delete work. Property ordinals and cursor offsets count from 0, while statement indices count
 * from 1: chapterId is property 7, cursor offset+7 and bind index 8.
 */
package com.solrovia.commonlib.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solrovia.commonlib.db.entity.VoiceRecord;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "VOICE_DOWNLOAD_RECORD".
 */
public class VoiceDownloadRecordDao extends AbstractDao<VoiceRecord, String> {

    public static final String TABLENAME = "VOICE_DOWNLOAD_RECORD";

    /**
     * Properties of entity VoiceRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only ID is the primary key; BOOK_ID has no constraint, so records for a book need not
         * have a matching BookRecord row.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Length = new Property(3, long.class, "length", false, "LENGTH");
        public final static Property Size = new Property(4, String.class, "size", false, "SIZE");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property VoiceId = new Property(6, String.class, "voiceId", false, "VOICE_ID");
        public final static Property ChapterId = new Property(7, long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property DownloadTime = new Property(8, long.class, "downloadTime", false, "DOWNLOAD_TIME");
    }

    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and then reused for every book; this DAO's monitor guards
     * it.
     */
    private Query<VoiceRecord> bookRecord_VoiceRecordsQuery;

    public VoiceDownloadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LENGTH, CHAPTER_ID and DOWNLOAD_TIME are NOT NULL, matching their primitive long fields;
        // the text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_DOWNLOAD_RECORD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"URL\" TEXT," + // 2: url
                "\"LENGTH\" INTEGER NOT NULL ," + // 3: length
                "\"SIZE\" TEXT," + // 4: size
                "\"TITLE\" TEXT," + // 5: title
                "\"VOICE_ID\" TEXT," + // 6: voiceId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 7: chapterId
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL );"); // 8: downloadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_DOWNLOAD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceRecord entity) {
        // Clearing first matters because statements are reused: a null size or title would
        // otherwise keep the previous record's binding.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // Primitive fields are always bound; text fields are bound only when non-null and are left
        // NULL otherwise.
        stmt.bindLong(4, entity.getLength());

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(5, size);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String voiceId = entity.getVoiceId();
        if (voiceId != null) {
            stmt.bindString(7, voiceId);
        }
        stmt.bindLong(8, entity.getChapterId());
        stmt.bindLong(9, entity.getDownloadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceRecord entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getLength());

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(5, size);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String voiceId = entity.getVoiceId();
        if (voiceId != null) {
            stmt.bindString(7, voiceId);
        }
        stmt.bindLong(8, entity.getChapterId());
        stmt.bindLong(9, entity.getDownloadTime());
    }

    @Override
    protected final void attachEntity(VoiceRecord entity) {
        super.attachEntity(entity);
        // Gives the record this session and, through it, its own DAO for delete.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public VoiceRecord readEntity(Cursor cursor, int offset) {
        // The arguments must match the VoiceRecord constructor's order exactly; swapping two long
        // arguments, such as chapterId and downloadTime, would still compile but mix up the
        // values.
        VoiceRecord entity = new VoiceRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.getLong(offset + 3), // length
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // size
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // voiceId
                cursor.getLong(offset + 7), // chapterId
                cursor.getLong(offset + 8) // downloadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLength(cursor.getLong(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVoiceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterId(cursor.getLong(offset + 7));
        entity.setDownloadTime(cursor.getLong(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(VoiceRecord entity, long rowId) {
        // The caller-set id stays the key; the SQLite rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(VoiceRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceRecord entity) {
        // A record with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "voiceRecords" to-many relationship of BookRecord. */
    public List<VoiceRecord> _queryBookRecord_VoiceRecords(String bookId) {
        synchronized (this) {
            // Building the query under the lock keeps two threads from each building and storing
            // one.
            if (bookRecord_VoiceRecordsQuery == null) {
                QueryBuilder<VoiceRecord> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which is set on each call below, so
                // one built query serves every book.
                queryBuilder.where(Properties.BookId.eq(null));
                // T is the alias the query builder gives this table. Ascending CHAPTER_ID means
                // the list comes back in chapter order: chapters stored as 3, 1, 2 are returned as
                // 1, 2, 3.
                queryBuilder.orderRaw("T.'CHAPTER_ID' ASC");
                bookRecord_VoiceRecordsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // does not race with another thread listing a different book.
        Query<VoiceRecord> query = bookRecord_VoiceRecordsQuery.forCurrentThread();
        query.setParameter(0, bookId);
        // Each call runs a fresh query; BookRecord caches the result itself until
        // refreshVoiceRecords.
        return query.list();
    }

}
