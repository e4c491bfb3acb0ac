/*
 * Builds one DAO per entity of the app database from the configs registered in DaoMaster, each
 * with its own identity scope. Each DAO is registered under its entity class, so the generic
 * session methods find the right one. The getters hand out these same DAO instances for the life
 * of the session.
 */
package com.zc.jxcrtech.android.greenDao;

import com.zc.jxcrtech.android.main.antivirus.entries.PackageAppInfo;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecord;
import com.zc.jxcrtech.android.main.intercept.entries.RepeatBellRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.main.report.data.ReportRecord;
import com.zc.jxcrtech.android.main.report.data.ReportRecordDao;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity for a database session.
 */
public class DaoSession extends AbstractDaoSession {
    private final PackageAppInfoDao packageAppInfoDao;
    private final RepeatBellRecordDao repeatBellRecordDao;
    private final WhiteListRecordDao whiteListRecordDao;
    private final BlacklistRecordDao blacklistRecordDao;
    private final InterceptRecordDao interceptRecordDao;
    private final ReportRecordDao reportRecordDao;
    private final AppTrafficDao appTrafficDao;

    /**
     * type sets the identity scope of every DAO built here; DaoMaster.newSession passes Session by
     * default.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        packageAppInfoDao = new PackageAppInfoDao(config(daoConfigMap, PackageAppInfoDao.class, type), this);
        repeatBellRecordDao = new RepeatBellRecordDao(config(daoConfigMap, RepeatBellRecordDao.class, type), this);
        whiteListRecordDao = new WhiteListRecordDao(config(daoConfigMap, WhiteListRecordDao.class, type), this);
        blacklistRecordDao = new BlacklistRecordDao(config(daoConfigMap, BlacklistRecordDao.class, type), this);
        interceptRecordDao = new InterceptRecordDao(config(daoConfigMap, InterceptRecordDao.class, type), this);
        // Registration ties an entity class to its DAO, so generic session calls such as insert or
        // load on an entity object use the matching DAO.
        registerDao(PackageAppInfo.class, packageAppInfoDao);
        registerDao(RepeatBellRecord.class, repeatBellRecordDao);
        registerDao(WhiteListRecord.class, whiteListRecordDao);
        registerDao(BlacklistRecord.class, blacklistRecordDao);
        registerDao(InterceptRecord.class, interceptRecordDao);
        // ReportRecordDao lives in another package but is built and registered the same way.
        reportRecordDao = new ReportRecordDao(config(daoConfigMap, ReportRecordDao.class, type), this);
        registerDao(ReportRecord.class, reportRecordDao);
        appTrafficDao = new AppTrafficDao(config(daoConfigMap, AppTrafficDao.class, type), this);
        registerDao(AppTraffic.class, appTrafficDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The config is cloned so this session's identity scope is not shared with other sessions
        // built from the same map. A DAO class never registered in DaoMaster makes get return
        // null, and clone then throws NullPointerException.
        DaoConfig config = map.get(daoClass).clone();
        // Each cloned config gets a fresh identity scope of the requested type, which caches
        // entities loaded through this session.
        config.initIdentityScope(type);
        return config;
    }

    public PackageAppInfoDao getPackageAppInfoDao() {
        return packageAppInfoDao;
    }

    public RepeatBellRecordDao getRepeatBellRecordDao() {
        return repeatBellRecordDao;
    }

    public WhiteListRecordDao getWhiteListRecordDao() {
        return whiteListRecordDao;
    }

    public BlacklistRecordDao getBlacklistRecordDao() {
        return blacklistRecordDao;
    }

    public InterceptRecordDao getInterceptRecordDao() {
        return interceptRecordDao;
    }

    public ReportRecordDao getReportRecordDao() {
        return reportRecordDao;
    }

    /**
     * Each getter returns the DAO built in the constructor; no new instance is created per call.
     */
    public AppTrafficDao getAppTrafficDao() {
        return appTrafficDao;
    }
}
