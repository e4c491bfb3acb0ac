/*
 * Stores one DLAppBean per downloaded app in dm_app.db, with its task id, source URL, local file,
 * package and display data. save writes a whole bean, all rebuilds every row as new beans, and
 * delete removes one row by app id. None of them touches TaskDb's task rows. All three are
 * synchronized on the instance. The reads depend on each Column.index matching its position in
 * Column.getAllColumns().
 */
package com.zc.jxcrtech.android.dm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zc.jxcrtech.android.dm.bean.DLAppBean;

import java.util.ArrayList;
import java.util.List;

import static com.zc.jxcrtech.android.dm.db.DBSQLManager.AppInfoTable.Column;

/** The app_info table: one row per downloaded app, keyed by app_id, pointing at its task. */
public class AppDb extends SQLiteOpenHelper {

    public AppDb(Context context) {
        // onCreate builds app_info only when dm_app.db is first created.
        super(context, "dm_app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBSQLManager.AppInfoTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * CONFLICT_REPLACE makes a repeated save overwrite the conflicting row as a whole, so fields
     * left null in the bean become null in the table.
     */
    public synchronized void save(DLAppBean bean) {
        ContentValues values = new ContentValues();
        values.put(Column.APP_ID.name, bean.appId);
        values.put(Column.TASK_ID.name, bean.taskId);
        values.put(Column.DOWNLOAD_URL.name, bean.downloadUrl);
        values.put(Column.FILE_PATH.name, bean.filePath);
        values.put(Column.PKG_NAME.name, bean.pkgName);
        values.put(Column.APP_NAME.name, bean.appName);
        values.put(Column.ICON_URI.name, bean.iconUri);
        values.put(Column.CREATE_TIME.name, bean.createTime);
        values.put(Column.FINISHED_TIME.name, bean.finishedTime);
        values.put(Column.CRC.name, bean.crc);
        values.put(Column.VERSION_NAME.name, bean.versionName);
        // The bean's contentLength is stored in the FILE_SIZE column, and all() reads it back into
        // contentLength.
        values.put(Column.FILE_SIZE.name, bean.contentLength);
        getWritableDatabase().insertWithOnConflict("app_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<DLAppBean> all() {
        List<DLAppBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("app_info", Column.getAllColumns(), null, null, null, null,
                Column.CREATE_TIME.name);
        try {
            // An empty table leaves the list empty; the method returns an empty list, never null.
            while (cursor.moveToNext()) {
                DLAppBean bean = new DLAppBean();
                bean.appId = cursor.getString(Column.APP_ID.index);
                bean.taskId = cursor.getString(Column.TASK_ID.index);
                bean.downloadUrl = cursor.getString(Column.DOWNLOAD_URL.index);
                bean.filePath = cursor.getString(Column.FILE_PATH.index);
                bean.pkgName = cursor.getString(Column.PKG_NAME.index);
                bean.appName = cursor.getString(Column.APP_NAME.index);
                bean.iconUri = cursor.getString(Column.ICON_URI.index);
                bean.createTime = cursor.getLong(Column.CREATE_TIME.index);
                bean.finishedTime = cursor.getLong(Column.FINISHED_TIME.index);
                bean.crc = cursor.getString(Column.CRC.index);
                bean.versionName = cursor.getString(Column.VERSION_NAME.index);
                bean.contentLength = cursor.getLong(Column.FILE_SIZE.index);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Takes the app id, not the task id; an id with no row changes nothing.
     */
    public synchronized void delete(String appId) {
        getWritableDatabase().delete("app_info", Column.APP_ID.name + "=?", new String[]{appId});
    }
}
