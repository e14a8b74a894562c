/*
 * Maps User objects to rows of the USER_DATA SQLite table for greenDAO, keyed by the int userId
 * stored as a long. createTable and dropTable build the schema. The base AbstractDao calls
 * bindValues to fill insert and update statements, and readEntity and readKey to turn cursor rows
 * back into objects. Property ordinals, CREATE TABLE column order, bind indices and cursor offsets
 * all follow one sequence, so a column change must touch every one of them.
 */
package com.taldatec.readerclub.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taldatec.readerclub.db.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_DATA".
 */
public class UserDataDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER_DATA";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal equals the cursor offset used in readEntity
         * and is one less than the bind index used in bindValues; for example, Sex is ordinal 5,
         * offset 5 and bind index 6.
         */
        public final static Property UserId = new Property(0, int.class, "userId", true, "USER_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserHeadImg = new Property(3, String.class, "userHeadImg", false, "USER_HEAD_IMG");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Sex = new Property(5, int.class, "sex", false, "SEX");
        public final static Property EMail = new Property(6, String.class, "eMail", false, "E_MAIL");
        public final static Property Money = new Property(7, int.class, "money", false, "MONEY");
        public final static Property GiftMoney = new Property(8, int.class, "giftMoney", false, "GIFT_MONEY");
        public final static Property IsAutoAccount = new Property(9, boolean.class, "isAutoAccount", false, "IS_AUTO_ACCOUNT");
    }

    public UserDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid. The four int and
        // boolean columns are NOT NULL, while the five text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"USER_HEAD_IMG\" TEXT," + // 3: userHeadImg
                "\"PHONE\" TEXT," + // 4: phone
                "\"SEX\" INTEGER NOT NULL ," + // 5: sex
                "\"E_MAIL\" TEXT," + // 6: eMail
                "\"MONEY\" INTEGER NOT NULL ," + // 7: money
                "\"GIFT_MONEY\" INTEGER NOT NULL ," + // 8: giftMoney
                "\"IS_AUTO_ACCOUNT\" INTEGER NOT NULL );"); // 9: isAutoAccount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // A cached statement may still hold the previous entity's bindings, and a null string
        // below is simply not bound. Clearing first makes such a slot NULL instead of the old
        // value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String userHeadImg = entity.getUserHeadImg();
        if (userHeadImg != null) {
            stmt.bindString(4, userHeadImg);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        stmt.bindLong(6, entity.getSex());

        String eMail = entity.getEMail();
        if (eMail != null) {
            stmt.bindString(7, eMail);
        }
        stmt.bindLong(8, entity.getMoney());
        stmt.bindLong(9, entity.getGiftMoney());
        // The boolean is stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(10, entity.getIsAutoAccount() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same bindings as the DatabaseStatement overload, for a plain SQLiteStatement; keep both
        // in step when columns change.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String userHeadImg = entity.getUserHeadImg();
        if (userHeadImg != null) {
            stmt.bindString(4, userHeadImg);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        stmt.bindLong(6, entity.getSex());

        String eMail = entity.getEMail();
        if (eMail != null) {
            stmt.bindString(7, eMail);
        }
        stmt.bindLong(8, entity.getMoney());
        stmt.bindLong(9, entity.getGiftMoney());
        stmt.bindLong(10, entity.getIsAutoAccount() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row, read as a long even though userId is an int.
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // offset is the cursor index of this entity's first column, and each field adds its
        // Property ordinal to it. NULL text columns become null, and getShort(...) != 0 restores
        // the boolean.
        entity.setUserId(cursor.getInt(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserHeadImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.getInt(offset + 5));
        entity.setEMail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMoney(cursor.getInt(offset + 7));
        entity.setGiftMoney(cursor.getInt(offset + 8));
        entity.setIsAutoAccount(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // USER_ID is the rowid alias, so rowId is the stored key. It is cast to int for the
        // entity, so rowId 42 sets userId 42, and the uncast long is returned as the key.
        entity.setUserId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity has no key. Otherwise userId is widened, so a userId of 0 still yields key
        // 0L rather than null.
        if (entity != null) {
            return (long) entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Throws for every entity, because a primitive int key is never null and so cannot tell a
        // new entity from a stored one.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
