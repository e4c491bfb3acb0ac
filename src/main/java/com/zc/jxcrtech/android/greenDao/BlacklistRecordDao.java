/*
 * Maps BlacklistRecord entities to BLACKLIST_RECORD for greenDAO. The phone number text is the
 * primary key, so there is at most one row per number. bindValues and readEntity use the same
 * column positions as the Properties ordinals and the CREATE TABLE order. Booleans are stored as
 * the integers 1 and 0.
 */
package com.zc.jxcrtech.android.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BLACKLIST_RECORD"; one row per number.
 */
public class BlacklistRecordDao extends AbstractDao<BlacklistRecord, String> {

    public static final String TABLENAME = "BLACKLIST_RECORD";

    public static class Properties {
        public final static Property PhoneNumber = new Property(0, String.class, "phoneNumber", true, "PHONE_NUMBER");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property HarassType = new Property(2, int.class, "harassType", false, "HARASS_TYPE");
        public final static Property SupportTel = new Property(3, boolean.class, "supportTel", false, "SUPPORT_TEL");
        public final static Property SupportMsg = new Property(4, boolean.class, "supportMsg", false, "SUPPORT_MSG");
    }

    public BlacklistRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The number is TEXT PRIMARY KEY NOT NULL, so a record without a number cannot be
        // inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"BLACKLIST_RECORD\" (" +
                "\"PHONE_NUMBER\" TEXT PRIMARY KEY NOT NULL UNIQUE ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"HARASS_TYPE\" INTEGER NOT NULL ," +
                "\"SUPPORT_TEL\" INTEGER NOT NULL ," +
                "\"SUPPORT_MSG\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLACKLIST_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlacklistRecord entity) {
        stmt.clearBindings();
        // A null number stays unbound and becomes NULL after clearBindings, which the NOT NULL
        // column rejects.
        if (entity.getPhoneNumber() != null)
            stmt.bindString(1, entity.getPhoneNumber());
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getHarassType());
        // true is stored as 1 and false as 0; readEntity maps any non-zero value back to true.
        stmt.bindLong(4, entity.getSupportTel() ? 1L : 0L);
        stmt.bindLong(5, entity.getSupportMsg() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlacklistRecord entity) {
        stmt.clearBindings();
        if (entity.getPhoneNumber() != null)
            stmt.bindString(1, entity.getPhoneNumber());
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getHarassType());
        stmt.bindLong(4, entity.getSupportTel() ? 1L : 0L);
        stmt.bindLong(5, entity.getSupportMsg() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public BlacklistRecord readEntity(Cursor cursor, int offset) {
        BlacklistRecord entity = new BlacklistRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BlacklistRecord entity, int offset) {
        // The key column is read through readKey, which gives null for a NULL value.
        entity.setPhoneNumber(readKey(cursor, offset));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setHarassType(cursor.getInt(offset + 2));
        // The boolean columns are read as shorts and compared with 0, e.g. 1 gives true and 0
        // gives false.
        entity.setSupportTel(cursor.getShort(offset + 3) != 0);
        entity.setSupportMsg(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(BlacklistRecord entity, long rowId) {
        // The key is the phone number itself, so the SQLite rowId is ignored and the entity is
        // left unchanged.
        return entity.getPhoneNumber();
    }

    @Override
    public String getKey(BlacklistRecord entity) {
        return entity != null ? entity.getPhoneNumber() : null;
    }

    @Override
    public boolean hasKey(BlacklistRecord entity) {
        // A record with a null number counts as having no key.
        return entity.getPhoneNumber() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
