/*
 * Maps AppTraffic entities to the APP_TRAFFIC table for greenDAO. createTable builds the table and
 * a lookup index, bindValues writes an entity into an insert or update statement, and readEntity
 * rebuilds an entity from a cursor row. Four things share column positions: the Properties
 * ordinals, the CREATE TABLE order, the bind index (ordinal plus one) and the cursor offset
 * (ordinal). A new column must go at the same place in all four. The key is the auto-incremented
 * _id, which updateKeyAfterInsert copies back into the entity.
 */
package com.zc.jxcrtech.android.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_TRAFFIC": one row per package and day (STR_DATE, "yyyy-MM-dd").
 */
public class AppTrafficDao extends AbstractDao<AppTraffic, Long> {

    public static final String TABLENAME = "APP_TRAFFIC";

    public static class Properties {
        /**
         * Only Id is the primary key; its Long type lets an unsaved entity have no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property MobileTraffic = new Property(3, long.class, "mobileTraffic", false, "MOBILE_TRAFFIC");
        public final static Property WifiTraffic = new Property(4, long.class, "wifiTraffic", false, "WIFI_TRAFFIC");
        public final static Property TotalTraffic = new Property(5, long.class, "totalTraffic", false, "TOTAL_TRAFFIC");
        public final static Property DataTrafficOff = new Property(6, long.class, "dataTrafficOff", false, "DATA_TRAFFIC_OFF");
        public final static Property StrDate = new Property(7, String.class, "strDate", false, "STR_DATE");
        public final static Property DayDate = new Property(8, long.class, "dayDate", false, "DAY_DATE");
    }

    public AppTrafficDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, both the table and its index are skipped when already present. With
     * false, an existing table makes the statement fail.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_TRAFFIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"APP_NAME\" TEXT," +
                "\"MOBILE_TRAFFIC\" INTEGER NOT NULL ," +
                "\"WIFI_TRAFFIC\" INTEGER NOT NULL ," +
                "\"TOTAL_TRAFFIC\" INTEGER NOT NULL ," +
                "\"DATA_TRAFFIC_OFF\" INTEGER NOT NULL ," +
                "\"STR_DATE\" TEXT," +
                "\"DAY_DATE\" INTEGER NOT NULL );");
        // The index on package and day speeds up lookups of one app on one date. It is not unique,
        // so the schema itself allows several rows for the same pair.
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_TRAFFIC_PACKAGE_NAME_STR_DATE ON \"APP_TRAFFIC\" (\"PACKAGE_NAME\",\"STR_DATE\");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_TRAFFIC\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppTraffic entity) {
        // Statements are reused, so clearing first turns every field left unbound below into NULL,
        // not a value left over from the previous entity.
        stmt.clearBindings();
        // A null id stays unbound, so AUTOINCREMENT assigns a fresh _id on insert.
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        if (entity.getPackageName() != null)
            stmt.bindString(2, entity.getPackageName());
        if (entity.getAppName() != null)
            stmt.bindString(3, entity.getAppName());
        // The traffic and day fields are primitive longs, so they are always bound and fit the NOT
        // NULL columns.
        stmt.bindLong(4, entity.getMobileTraffic());
        stmt.bindLong(5, entity.getWifiTraffic());
        stmt.bindLong(6, entity.getTotalTraffic());
        stmt.bindLong(7, entity.getDataTrafficOff());
        if (entity.getStrDate() != null)
            stmt.bindString(8, entity.getStrDate());
        stmt.bindLong(9, entity.getDayDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppTraffic entity) {
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        if (entity.getPackageName() != null)
            stmt.bindString(2, entity.getPackageName());
        if (entity.getAppName() != null)
            stmt.bindString(3, entity.getAppName());
        stmt.bindLong(4, entity.getMobileTraffic());
        stmt.bindLong(5, entity.getWifiTraffic());
        stmt.bindLong(6, entity.getTotalTraffic());
        stmt.bindLong(7, entity.getDataTrafficOff());
        if (entity.getStrDate() != null)
            stmt.bindString(8, entity.getStrDate());
        stmt.bindLong(9, entity.getDayDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AppTraffic readEntity(Cursor cursor, int offset) {
        AppTraffic entity = new AppTraffic();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppTraffic entity, int offset) {
        entity.setId(readKey(cursor, offset));
        // offset marks where this entity's columns start, so a cursor with other columns before
        // them can still be read. Nullable text columns are checked for NULL before reading.
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobileTraffic(cursor.getLong(offset + 3));
        entity.setWifiTraffic(cursor.getLong(offset + 4));
        entity.setTotalTraffic(cursor.getLong(offset + 5));
        entity.setDataTrafficOff(cursor.getLong(offset + 6));
        entity.setStrDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDayDate(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppTraffic entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so later updates and deletes find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppTraffic entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AppTraffic entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
