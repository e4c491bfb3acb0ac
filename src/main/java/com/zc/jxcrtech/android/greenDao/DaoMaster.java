/*
 * Lists every greenDAO DAO of the app database and opens that database. Creating and dropping
 * tables run over the same seven DAOs. The constructor registers their classes so DaoSession can
 * look up each config. getSession keeps one session over app.db for the current application
 * context. DevOpenHelper decides what happens when the file is created or its schema version
 * changes.
 */
package com.zc.jxcrtech.android.greenDao;

import android.content.Context;

import com.x91tec.appshelf.components.InstalledAppsProvider;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and opens the app's database.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;
    private static final String DB_NAME = "app.db";
    /**
     * Cached session shared by all callers of getSession; sessionContext records the context it
     * was opened with.
     */
    private static DaoSession session;
    private static Context sessionContext;

    /** Creates underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PackageAppInfoDao.createTable(db, ifNotExists);
        RepeatBellRecordDao.createTable(db, ifNotExists);
        WhiteListRecordDao.createTable(db, ifNotExists);
        BlacklistRecordDao.createTable(db, ifNotExists);
        InterceptRecordDao.createTable(db, ifNotExists);
        com.zc.jxcrtech.android.main.report.data.ReportRecordDao.createTable(db, ifNotExists);
        AppTrafficDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        PackageAppInfoDao.dropTable(db, ifExists);
        RepeatBellRecordDao.dropTable(db, ifExists);
        WhiteListRecordDao.dropTable(db, ifExists);
        BlacklistRecordDao.dropTable(db, ifExists);
        InterceptRecordDao.dropTable(db, ifExists);
        com.zc.jxcrtech.android.main.report.data.ReportRecordDao.dropTable(db, ifExists);
        AppTrafficDao.dropTable(db, ifExists);
    }

    /** The session of the running application over {@link #DB_NAME}, opened on first use. */
    public static synchronized DaoSession getSession() {
        Context context = InstalledAppsProvider.getAppContext();
        // A session is built on first use, and again whenever the application context returned
        // differs by identity from the cached one, which then replaces the old session.
        if (session == null || sessionContext != context) {
            session = new DaoMaster(new DevOpenHelper(context, DB_NAME).getWritableDb()).newSession();
            sessionContext = context;
        }
        return session;
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession builds must be registered here, or its config lookup finds
        // nothing.
        registerDaoClass(PackageAppInfoDao.class);
        registerDaoClass(RepeatBellRecordDao.class);
        registerDaoClass(WhiteListRecordDao.class);
        registerDaoClass(BlacklistRecordDao.class);
        registerDaoClass(InterceptRecordDao.class);
        registerDaoClass(com.zc.jxcrtech.android.main.report.data.ReportRecordDao.class);
        registerDaoClass(AppTrafficDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so the same row loaded twice gives the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables on create; drops and recreates them on upgrade. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false makes creation fail if a table already exists in the new file.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Any version change drops every table and recreates them empty, so stored records are
            // lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
