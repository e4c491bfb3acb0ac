package com.zc.jxcrtech.android.main.report.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zc.jxcrtech.android.greenDao.DaoMaster;
import com.zc.jxcrtech.android.greenDao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "REPORT_RECORD": the report pieces waiting to be sent.
 */
public class ReportRecordDao extends AbstractDao<ReportRecord, Long> {

    public static final String TABLENAME = "REPORT_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
    }

    public ReportRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** The DAO of the running application's session. */
    public ReportRecordDao(Context context) {
        this(DaoMaster.getSession().getReportRecordDao().config, DaoMaster.getSession());
    }

    /** All kept records, oldest first; an empty list when there are none. */
    public List<ReportRecord> queryAll() {
        return queryBuilder().orderAsc(Properties.Id).list();
    }

    /** Removes the records kept under this name at this time. */
    public void delete(String name, long time) {
        queryBuilder().where(Properties.Name.eq(name), Properties.Time.eq(time)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        detachAll();
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"CONTENT\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportRecord entity) {
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        if (entity.getName() != null)
            stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getTime());
        if (entity.getContent() != null)
            stmt.bindString(4, entity.getContent());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportRecord entity) {
        stmt.clearBindings();
        if (entity.getId() != null)
            stmt.bindLong(1, entity.getId());
        if (entity.getName() != null)
            stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getTime());
        if (entity.getContent() != null)
            stmt.bindString(4, entity.getContent());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ReportRecord readEntity(Cursor cursor, int offset) {
        return new ReportRecord(readKey(cursor, offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, ReportRecord entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.time = cursor.getLong(offset + 2);
        entity.content = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.type = cursor.getInt(offset + 4);
        entity.status = cursor.getInt(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(ReportRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReportRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ReportRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
