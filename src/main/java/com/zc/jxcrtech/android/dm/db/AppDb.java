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
        super(context, "dm_app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBSQLManager.AppInfoTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void save(DLAppBean b) {
        ContentValues v = new ContentValues();
        v.put(Column.APP_ID.name, b.appId);
        v.put(Column.TASK_ID.name, b.taskId);
        v.put(Column.DOWNLOAD_URL.name, b.downloadUrl);
        v.put(Column.FILE_PATH.name, b.filePath);
        v.put(Column.PKG_NAME.name, b.pkgName);
        v.put(Column.APP_NAME.name, b.appName);
        v.put(Column.ICON_URI.name, b.iconUri);
        v.put(Column.CREATE_TIME.name, b.createTime);
        v.put(Column.FINISHED_TIME.name, b.finishedTime);
        v.put(Column.CRC.name, b.crc);
        v.put(Column.VERSION_NAME.name, b.versionName);
        v.put(Column.FILE_SIZE.name, b.contentLength);
        getWritableDatabase().insertWithOnConflict("app_info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<DLAppBean> all() {
        List<DLAppBean> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("app_info", Column.getAllColumns(), null, null, null, null,
                Column.CREATE_TIME.name);
        try {
            while (c.moveToNext()) {
                DLAppBean b = new DLAppBean();
                b.appId = c.getString(Column.APP_ID.index);
                b.taskId = c.getString(Column.TASK_ID.index);
                b.downloadUrl = c.getString(Column.DOWNLOAD_URL.index);
                b.filePath = c.getString(Column.FILE_PATH.index);
                b.pkgName = c.getString(Column.PKG_NAME.index);
                b.appName = c.getString(Column.APP_NAME.index);
                b.iconUri = c.getString(Column.ICON_URI.index);
                b.createTime = c.getLong(Column.CREATE_TIME.index);
                b.finishedTime = c.getLong(Column.FINISHED_TIME.index);
                b.crc = c.getString(Column.CRC.index);
                b.versionName = c.getString(Column.VERSION_NAME.index);
                b.contentLength = c.getLong(Column.FILE_SIZE.index);
                list.add(b);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void delete(String appId) {
        getWritableDatabase().delete("app_info", Column.APP_ID.name + "=?", new String[]{appId});
    }
}
