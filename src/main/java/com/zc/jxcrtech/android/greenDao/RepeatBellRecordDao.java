/*
 * Persists RepeatBellRecord objects in the REPEAT_BELL_RECORD table through greenDAO, one row per
 * phone number with a long time value. The phone number is the primary key itself, so the key
 * comes from the entity and not from the database. The CREATE statement, both binders and both
 * readers share the column order phoneNumber then time, matching Property ordinals 0 and 1.
 */
package com.zc.jxcrtech.android.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zc.jxcrtech.android.main.intercept.entries.RepeatBellRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REPEAT_BELL_RECORD".
 */

public class RepeatBellRecordDao extends AbstractDao<RepeatBellRecord, String> {

    public static final String TABLENAME = "REPEAT_BELL_RECORD";

    /**
     * Properties of entity RepeatBellRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is a String, so loads and deletes by key take the phone number
         * directly.
         */
        public final static Property PhoneNumber = new Property(0, String.class, "phoneNumber", true, "PHONE_NUMBER");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    }


    public RepeatBellRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PHONE_NUMBER is TEXT PRIMARY KEY NOT NULL, so inserting a second row with the same
        // number violates the key, and a row with a null number is refused by the database.
        db.execSQL("CREATE TABLE " + constraint + "\"REPEAT_BELL_RECORD\" (" + //
                "\"PHONE_NUMBER\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: phoneNumber
                "\"TIME\" INTEGER NOT NULL );"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPEAT_BELL_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RepeatBellRecord entity) {
        // Clearing first stops a previous record's phone number from lingering when this one's is
        // null; the NOT NULL column then rejects the row instead of reusing the old number.
        stmt.clearBindings();
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(1, phoneNumber);
        }
        // time is a primitive long and is always bound at index 2.
        stmt.bindLong(2, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RepeatBellRecord entity) {
        stmt.clearBindings();
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(1, phoneNumber);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public String getKey(RepeatBellRecord entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getPhoneNumber() : null;
    }

    /** @inheritdoc */
    @Override
    public RepeatBellRecord readEntity(Cursor cursor, int offset) {
        // offset points at the phone number column; time is read at offset plus one with no null
        // check because its column is NOT NULL.
        RepeatBellRecord entity = new RepeatBellRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // phoneNumber
            cursor.getLong(offset + 1) // time
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RepeatBellRecord entity, long rowId) {
        // The SQLite rowid is ignored because the key is the text phone number, which the entity
        // already holds before the insert.
        return entity.getPhoneNumber();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, RepeatBellRecord entity, int offset) {
        entity.setPhoneNumber(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
    }

    @Override
    public boolean hasKey(RepeatBellRecord entity) {
        // A record with no phone number has no key and cannot be stored in this table.
        return entity.getPhoneNumber() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
