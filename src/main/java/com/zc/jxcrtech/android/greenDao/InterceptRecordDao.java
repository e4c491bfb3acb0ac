/*
 * Maps InterceptRecord objects to rows of the INTERCEPT_RECORD SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The bindValues overloads write an
 * entity's fields into statement parameters 1 to 7, and readEntity reads them back from a cursor
 * starting at a given column offset. After an insert, updateKeyAfterInsert copies the generated
 * row id into the entity. Column order must agree across Properties, the CREATE TABLE text, the
 * bind indices and the cursor offsets, so a new column has to be added in all four places.
 */
package com.zc.jxcrtech.android.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INTERCEPT_RECORD" (intercept type 1 = call, 2 = SMS).
 */
public class InterceptRecordDao extends AbstractDao<InterceptRecord, Long> {

    /**
     * Table name used by greenDAO; the SQL strings below spell it out again and must match it.
     */
    public static final String TABLENAME = "INTERCEPT_RECORD";

    public static class Properties {
        /**
         * Each ordinal is the column's position in the table, and the true flag marks Id as the
         * primary key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InterceptType = new Property(1, int.class, "interceptType", false, "INTERCEPT_TYPE");
        public final static Property TelHarassType = new Property(2, String.class, "telHarassType", false, "TEL_HARASS_TYPE");
        public final static Property PhoneNumber = new Property(3, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property HarassType = new Property(6, int.class, "harassType", false, "HARASS_TYPE");
    }

    /**
     * The config and session come from the greenDAO session that owns this DAO.
     */
    public InterceptRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The integer columns are NOT NULL because the entity holds them as primitives, while the
        // three text columns may be NULL. AUTOINCREMENT means ids of deleted rows are never
        // reused.
        db.execSQL("CREATE TABLE " + constraint + "\"INTERCEPT_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"INTERCEPT_TYPE\" INTEGER NOT NULL ," +
                "\"TEL_HARASS_TYPE\" TEXT," +
                "\"PHONE_NUMBER\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"HARASS_TYPE\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists false, a missing table makes the statement fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTERCEPT_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InterceptRecord entity) {
        // Clearing first keeps values from the previous entity off a reused statement. A parameter
        // left unbound, as for a null field, is stored as SQL NULL.
        stmt.clearBindings();
        // A null id leaves _id unbound, so SQLite assigns the next autoincrement value on insert.
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getInterceptType());
        if (entity.getTelHarassType() != null)
            stmt.bindString(3, entity.getTelHarassType());
        if (entity.getPhoneNumber() != null)
            stmt.bindString(4, entity.getPhoneNumber());
        if (entity.getContent() != null)
            stmt.bindString(5, entity.getContent());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getHarassType());
    }

    /**
     * Same binding for the platform SQLiteStatement; keep both overloads identical when columns
     * change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InterceptRecord entity) {
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getInterceptType());
        if (entity.getTelHarassType() != null)
            stmt.bindString(3, entity.getTelHarassType());
        if (entity.getPhoneNumber() != null)
            stmt.bindString(4, entity.getPhoneNumber());
        if (entity.getContent() != null)
            stmt.bindString(5, entity.getContent());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getHarassType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column of _id; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public InterceptRecord readEntity(Cursor cursor, int offset) {
        InterceptRecord entity = new InterceptRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Fills an existing entity, so the same object can be refreshed from a new cursor row.
     */
    @Override
    public void readEntity(Cursor cursor, InterceptRecord entity, int offset) {
        entity.setId(readKey(cursor, offset));
        // Offsets +1 to +6 follow the Properties ordinals. The NOT NULL integer columns are read
        // without a null check, and each text column becomes null when its cell is NULL.
        entity.setInterceptType(cursor.getInt(offset + 1));
        entity.setTelHarassType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setHarassType(cursor.getInt(offset + 6));
    }

    /**
     * Writes the row id SQLite generated into the entity, so hasKey is true after an insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(InterceptRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InterceptRecord entity) {
        // A null entity yields a null key instead of failing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(InterceptRecord entity) {
        // The entity must not be null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows by key.
        return true;
    }
}
