/*
 * Maps PackageAppInfo objects to rows of the PACKAGE_APP_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by an auto-increment Long id. createTable and dropTable issue the table DDL.
 * The two bindValues overloads copy an entity into a prepared statement, and the readEntity and
 * readKey methods copy cursor columns back. Every one of these relies on a single column order
 * (id, filemd5, appname, version, packege, versionCode) matching Property ordinals 0 to 5, so a
 * column change means editing the Properties, the CREATE statement, both binders and both readers
 * together.
 */
package com.zc.jxcrtech.android.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zc.jxcrtech.android.main.antivirus.entries.PackageAppInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PACKAGE_APP_INFO".
 */

public class PackageAppInfoDao extends AbstractDao<PackageAppInfo, Long> {

    public static final String TABLENAME = "PACKAGE_APP_INFO";

    /**
     * Properties of entity PackageAppInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name; only id is flagged as key, and it maps to the _id column.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property filemd5Property = new Property(1, String.class, "filemd5", false, "FILEMD5");
        public final static Property appnameProperty = new Property(2, String.class, "appname", false, "APPNAME");
        public final static Property versionProperty = new Property(3, String.class, "version", false, "VERSION");
        public final static Property packegeProperty = new Property(4, String.class, "packege", false, "PACKEGE");
        /**
         * versionCode is a primitive int, which is why its column is NOT NULL and the readers
         * fetch it without an isNull check.
         */
        public final static Property versionCodeProperty = new Property(5, int.class, "versionCode", false, "VERSION_CODE");
    }


    public PackageAppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGE_APP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILEMD5\" TEXT," + // 1: filemd5
                "\"APPNAME\" TEXT," + // 2: appname
                "\"VERSION\" TEXT," + // 3: version
                "\"PACKEGE\" TEXT," + // 4: packege
                "\"VERSION_CODE\" INTEGER NOT NULL );"); // 5: versionCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGE_APP_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageAppInfo entity) {
        // Statements are reused across entities, so earlier bindings are cleared first; any field
        // skipped below because it is null then goes in as SQL NULL rather than a previous
        // entity's value.
        stmt.clearBindings();
 
        // Bind indices are 1-based, one above the Property ordinal. A null id is left unbound so
        // the AUTOINCREMENT column assigns the next rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String filemd5 = entity.getFilemd5();
        if (filemd5 != null) {
            stmt.bindString(2, filemd5);
        }
 
        String appname = entity.getAppname();
        if (appname != null) {
            stmt.bindString(3, appname);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }
 
        String packege = entity.getPackege();
        if (packege != null) {
            stmt.bindString(5, packege);
        }
        stmt.bindLong(6, entity.getVersionCode());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageAppInfo entity) {
        // Same binding as the DatabaseStatement overload but on Android's SQLiteStatement; the two
        // must stay identical or rows written through one path would differ from the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String filemd5 = entity.getFilemd5();
        if (filemd5 != null) {
            stmt.bindString(2, filemd5);
        }
 
        String appname = entity.getAppname();
        if (appname != null) {
            stmt.bindString(3, appname);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }
 
        String packege = entity.getPackege();
        if (packege != null) {
            stmt.bindString(5, packege);
        }
        stmt.bindLong(6, entity.getVersionCode());
    }

    @Override
    public Long getKey(PackageAppInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public PackageAppInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 3 the id is
        // read from column 3 and versionCode from column 8; this lets the entity be read from the
        // middle of a wider row.
        PackageAppInfo entity = new PackageAppInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filemd5
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // packege
            cursor.getInt(offset + 5) // versionCode
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PackageAppInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowid is the _id value, so it is written
        // back into the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, PackageAppInfo entity, int offset) {
        // Refills an existing entity in place, with the same column layout and null handling as
        // the constructor-based reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilemd5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPackege(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersionCode(cursor.getInt(offset + 5));
    }

    @Override
    public boolean hasKey(PackageAppInfo entity) {
        // A null id means the entity has no key yet; updateKeyAfterInsert sets it once a row is
        // inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table.
        return true;
    }

}
