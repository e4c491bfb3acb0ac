/*
 * A process-wide singleton over the greenDAO PackageAppInfoDao. It takes the DAO from DaoMaster's
 * session on every call instead of keeping one. Reads return every row, and writes either clear
 * the table or insert a list in one transaction.
 */
package com.zc.jxcrtech.android.main.antivirus.entries;

import com.zc.jxcrtech.android.greenDao.DaoMaster;
import com.zc.jxcrtech.android.greenDao.PackageAppInfoDao;

import java.util.List;

/** The installed user apps with their file md5 (table PACKAGE_APP_INFO), as the background guard saved them. */
public class AppInfoRepository {
    private static final AppInfoRepository INSTANCE = new AppInfoRepository();

    public static AppInfoRepository getInstance() {
        return INSTANCE;
    }

    private PackageAppInfoDao dao() {
        return DaoMaster.getSession().getPackageAppInfoDao();
    }

    public List<PackageAppInfo> queryAll() {
        return dao().loadAll();
    }

    public List<PackageAppInfo> getAppInfoList() {
        return queryAll();
    }

    public void deleteAll() {
        dao().deleteAll();
    }

    public void insertAll(List<PackageAppInfo> apps) {
        dao().insertInTx(apps);
    }
}
