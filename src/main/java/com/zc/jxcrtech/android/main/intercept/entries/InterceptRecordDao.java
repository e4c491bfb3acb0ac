/*
 * Stores intercept records through the generated greenDAO dao behind one shared instance. The
 * static import names the generated class of the same simple name, so dao() spells that class out
 * in full.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import com.zc.jxcrtech.android.greenDao.DaoMaster;

import java.util.List;

import static com.zc.jxcrtech.android.greenDao.InterceptRecordDao.Properties;

/**
 * Intercepted calls (type 1) and SMS (type 2), table INTERCEPT_RECORD.
 */
public class InterceptRecordDao {
    private static final InterceptRecordDao INSTANCE = new InterceptRecordDao();

    public static InterceptRecordDao getInstance() {
        return INSTANCE;
    }

    private com.zc.jxcrtech.android.greenDao.InterceptRecordDao dao() {
        return DaoMaster.getSession().getInterceptRecordDao();
    }

    public void insert(InterceptRecord record) {
        dao().insert(record);
    }

    /** Deletes all records of one type. */
    public void clear(int type) {
        dao().queryBuilder().where(Properties.InterceptType.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses the session's entity cache, so detaching everything stops later
        // loads from returning the deleted records.
        dao().detachAll();
    }

    /** Records of one type, newest first. */
    public List<InterceptRecord> getRecords(int type) {
        return dao().queryBuilder().where(Properties.InterceptType.eq(type)).orderDesc(Properties.Time).list();
    }
}
