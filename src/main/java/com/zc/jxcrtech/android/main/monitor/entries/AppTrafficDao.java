/*
 * Wraps the greenDao-generated APP_TRAFFIC dao behind one shared instance, so callers read and
 * write AppTraffic rows without handling the session. Rows are found by package and day key: one
 * at a time, for a set of days, or for every app on one day.
 */
package com.zc.jxcrtech.android.main.monitor.entries;

import com.zc.jxcrtech.android.greenDao.DaoMaster;

import java.util.List;

import static com.zc.jxcrtech.android.greenDao.AppTrafficDao.Properties;

/**
 * Per-app, per-day traffic, table APP_TRAFFIC; days are ByteSizeUtils.formatDate keys.
 */
public class AppTrafficDao {
    private static final AppTrafficDao INSTANCE = new AppTrafficDao();

    public static AppTrafficDao getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched from DaoMaster.getSession() on every call rather than stored, so this wrapper keeps
     * no session of its own.
     */
    private com.zc.jxcrtech.android.greenDao.AppTrafficDao dao() {
        return DaoMaster.getSession().getAppTrafficDao();
    }

    public void insert(AppTraffic traffic) {
        dao().insert(traffic);
    }

    public void update(AppTraffic traffic) {
        dao().update(traffic);
    }

    public void updateAll(List<AppTraffic> traffics) {
        // updateInTx writes the whole list in one transaction.
        dao().updateInTx(traffics);
    }

    /** One app's row of one day, null when none. */
    public AppTraffic queryByPackageAndDate(String packageName, String day) {
        // Because of limit(1), when several rows share this package and day, only the first row
        // the query returns is given back.
        List<AppTraffic> rows = dao().queryBuilder().where(Properties.PackageName.eq(packageName),
                Properties.StrDate.eq(day)).limit(1).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Same lookup as queryByPackageAndDate, under a second name.
     */
    public AppTraffic queryAppTraffic(String packageName, String day) {
        return queryByPackageAndDate(packageName, day);
    }

    /** One app's rows of the given days. */
    public List<AppTraffic> queryAppTrafficList(String packageName, List<String> days) {
        return dao().queryBuilder().where(Properties.PackageName.eq(packageName),
                Properties.StrDate.in(days)).list();
    }

    /** All apps' rows of one day (never null). */
    public List<AppTraffic> queryByDate(String day) {
        return dao().queryBuilder().where(Properties.StrDate.eq(day)).list();
    }
}
