/*
 * Wraps the generated greenDAO dao for black list records behind one shared instance, fetching the
 * dao from the session on every call. The normalized phone number is the key: lookups, inserts and
 * deletes by number all normalize first, so the stored and looked-up forms match.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import com.zc.jxcrtech.android.greenDao.BlacklistRecordDao;
import com.zc.jxcrtech.android.greenDao.BlacklistRecordDao.Properties;
import com.zc.jxcrtech.android.greenDao.DaoMaster;
import com.zc.jxcrtech.android.utils.DialogUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * The blacklist (table BLACKLIST_RECORD), newest first. Records keep the 0-based harass type of
 * the type grid.
 */
public class BlacklistDao {
    private static final BlacklistDao INSTANCE = new BlacklistDao();

    public static BlacklistDao getInstance() {
        return INSTANCE;
    }

    private BlacklistRecordDao dao() {
        return DaoMaster.getSession().getBlacklistRecordDao();
    }

    public BlacklistRecord queryByNumber(String phoneNumber) {
        return dao().load(DialogUtils.normalize(phoneNumber));
    }

    public void insert(BlacklistRecord record) {
        record.setPhoneNumber(DialogUtils.normalize(record.getPhoneNumber()));
        // insertOrReplace overwrites any row with the same key, so adding a listed number again
        // still leaves one row.
        dao().insertOrReplace(record);
    }

    public void delete(BlacklistRecord record) {
        dao().delete(record);
    }

    public void deleteByNumber(String phoneNumber) {
        dao().deleteByKey(DialogUtils.normalize(phoneNumber));
    }

    public List<BlacklistRecord> getAll() {
        return query(0, 0);
    }

    /**
     * @param mode   0 all, 1 numbers whose calls are blocked, 2 numbers whose SMS are blocked
     * @param harass 0 all, else the spinner position, which is the stored harass type + 1
     */
    public List<BlacklistRecord> query(int mode, int harass) {
        QueryBuilder<BlacklistRecord> builder = dao().queryBuilder();
        if (mode == 1)
            builder.where(Properties.SupportTel.eq(true));
        else if (mode == 2)
            builder.where(Properties.SupportMsg.eq(true));
        if (harass > 0)
            builder.where(Properties.HarassType.eq(harass - 1));
        return builder.orderDesc(Properties.Time).list();
    }
}
