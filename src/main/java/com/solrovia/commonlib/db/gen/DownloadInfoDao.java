/*
 * Persists the download library's DownloadInfo objects in the seven-column DOWNLOAD_INFO table,
 * keyed by a text KEY that VoiceRecord ids share. It converts the DownloadEvent state to and from
 * an integer column through DownloadInfo.StateConverter, and it treats the nullable text columns
 * apart from the two length columns, which are always written. Unlike the record DAOs it attaches
 * no session, so a DownloadInfo holds no link back to the database. Statement indices run one
 * above the property ordinals and cursor offsets: state is property 6, offset+6 and index 7.
 */
package com.solrovia.commonlib.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.download.task.DownloadEvent;
import com.taldatec.download.task.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO".
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property ReadLength = new Property(4, long.class, "readLength", false, "READ_LENGTH");
        public final static Property TotalLength = new Property(5, long.class, "totalLength", false, "TOTAL_LENGTH");
        /**
         * Stored as Integer so that a missing state can be NULL, distinct from any converted
         * value.
         */
        public final static Property State = new Property(6, Integer.class, "state", false, "STATE");
    }

    /**
     * One converter per DAO, used both to bind and to read the state column.
     */
    private final DownloadInfo.StateConverter stateConverter = new DownloadInfo.StateConverter();

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // READ_LENGTH and TOTAL_LENGTH are NOT NULL because they map to primitive longs; STATE
        // stays nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"URL\" TEXT," + // 1: url
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"READ_LENGTH\" INTEGER NOT NULL ," + // 4: readLength
                "\"TOTAL_LENGTH\" INTEGER NOT NULL ," + // 5: totalLength
                "\"STATE\" INTEGER);"); // 6: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Clearing stops a reused statement from carrying the previous entity's values into fields
        // that are now null; those fields are written as NULL.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        // Primitive longs have no null case, so both lengths are always bound, zero included.
        stmt.bindLong(5, entity.getReadLength());
        stmt.bindLong(6, entity.getTotalLength());

        // A null state leaves index 7 NULL rather than passing null to the converter.
        DownloadEvent state = entity.getState();
        if (state != null) {
            stmt.bindLong(7, stateConverter.convertToDatabaseValue(state));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        stmt.bindLong(5, entity.getReadLength());
        stmt.bindLong(6, entity.getTotalLength());

        DownloadEvent state = entity.getState();
        if (state != null) {
            stmt.bindLong(7, stateConverter.convertToDatabaseValue(state));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // The isNull check on STATE runs before getInt, so a NULL column reads back as a null
        // state rather than as the converter's result for 0.
        DownloadInfo entity = new DownloadInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
                cursor.getLong(offset + 4), // readLength
                cursor.getLong(offset + 5), // totalLength
                cursor.isNull(offset + 6) ? null : stateConverter.convertToEntityProperty(cursor.getInt(offset + 6)) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadLength(cursor.getLong(offset + 4));
        entity.setTotalLength(cursor.getLong(offset + 5));
        // Uses the same NULL guard as the constructor path; without it, a NULL state would be
        // converted from 0.
        entity.setState(cursor.isNull(offset + 6) ? null : stateConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // Keys are strings set by the caller, so the rowId from the insert is not used.
        return entity.getKey();
    }

    @Override
    public String getKey(DownloadInfo entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // A DownloadInfo with a null key counts as having no key.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets loaded DownloadInfo objects be updated and refreshed in place by key.
        return true;
    }

}
