/*
 * Persists WhiteListRecord objects in the WHITE_LIST_RECORD table through greenDAO, one row per
 * phone number with a long time value. As the phone number is the primary key, keys are supplied
 * by the entity and never assigned by the database. All binders and readers depend on the same
 * two-column order, phoneNumber then time, as the Property ordinals and the CREATE statement.
 */
package com.zc.jxcrtech.android.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WHITE_LIST_RECORD".
 */

public class WhiteListRecordDao extends AbstractDao<WhiteListRecord, String> {

    public static final String TABLENAME = "WHITE_LIST_RECORD";

    /**
     * Properties of entity WhiteListRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The String key property; ordinal 0 here corresponds to bind index 1 and cursor position
         * offset plus 0.
         */
        public final static Property PhoneNumber = new Property(0, String.class, "phoneNumber", true, "PHONE_NUMBER");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    }


    public WhiteListRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL means one row per phone number; a duplicate insert breaks the
        // key, and a null number is refused.
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_LIST_RECORD\" (" + //
                "\"PHONE_NUMBER\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: phoneNumber
                "\"TIME\" INTEGER NOT NULL );"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE_LIST_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WhiteListRecord entity) {
        // Bindings are cleared so a reused statement cannot carry a phone number over from the
        // last entity bound.
        stmt.clearBindings();
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(1, phoneNumber);
        }
        // The time value has no null case, so it is bound unconditionally.
        stmt.bindLong(2, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteListRecord entity) {
        stmt.clearBindings();
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(1, phoneNumber);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public String getKey(WhiteListRecord entity) {
        // Returns null for a null entity rather than throwing.
        return entity != null ? entity.getPhoneNumber() : null;
    }

    /** @inheritdoc */
    @Override
    public WhiteListRecord readEntity(Cursor cursor, int offset) {
        // With offset 0 the phone number comes from column 0 and time from column 1.
        WhiteListRecord entity = new WhiteListRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // phoneNumber
            cursor.getLong(offset + 1) // time
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(WhiteListRecord entity, long rowId) {
        // The key is the phone number, not the rowid, so the entity is left unchanged and its own
        // number is returned.
        return entity.getPhoneNumber();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, WhiteListRecord entity, int offset) {
        // Overwrites both fields of an existing entity from the cursor, using the same offsets as
        // the constructor-based reader.
        entity.setPhoneNumber(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
    }

    @Override
    public boolean hasKey(WhiteListRecord entity) {
        // Records with a null phone number are treated as having no key.
        return entity.getPhoneNumber() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows in place.
        return true;
    }

}
