/*
 * Wraps the generated dao for white list records behind one shared instance. As in BlacklistDao,
 * the normalized number is the key: lookups and inserts normalize first, and insertOrReplace
 * leaves one row per number.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import com.zc.jxcrtech.android.greenDao.DaoMaster;
import com.zc.jxcrtech.android.utils.DialogUtils;
import com.zc.jxcrtech.android.greenDao.WhiteListRecordDao;

import java.util.List;

/**
 * The whitelist (table WHITE_LIST_RECORD), newest first.
 */
public class WhiteListManager {
    private static final WhiteListManager INSTANCE = new WhiteListManager();

    public static WhiteListManager getInstance() {
        return INSTANCE;
    }

    private WhiteListRecordDao dao() {
        return DaoMaster.getSession().getWhiteListRecordDao();
    }

    public WhiteListRecord queryByNumber(String phoneNumber) {
        return dao().load(DialogUtils.normalize(phoneNumber));
    }

    public void insert(WhiteListRecord record) {
        record.setPhoneNumber(DialogUtils.normalize(record.getPhoneNumber()));
        dao().insertOrReplace(record);
    }

    public void delete(WhiteListRecord record) {
        // Deletes by the record's key, so the record should come from queryByNumber or getAll to
        // carry the normalized number.
        dao().delete(record);
    }

    public void remove(WhiteListRecord record) {
        delete(record);
    }

    public List<WhiteListRecord> getAll() {
        return dao().queryBuilder().orderDesc(WhiteListRecordDao.Properties.Time).list();
    }
}
