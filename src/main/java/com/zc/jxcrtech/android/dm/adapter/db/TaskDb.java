package com.zc.jxcrtech.android.dm.adapter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zc.jxcrtech.android.dm.adapter.DownloadTaskInfo;

import static com.zc.jxcrtech.android.dm.adapter.db.DatabaseSQLManager.DownloadTable.Column;

/** The tab_download table: one row per download task, keyed by task_id. */
public class TaskDb extends SQLiteOpenHelper {

    public TaskDb(Context context) {
        super(context, "dm_task.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseSQLManager.DownloadTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void save(DownloadTaskInfo t) {
        ContentValues v = new ContentValues();
        v.put(Column.TASK_ID.name, t.taskId);
        v.put(Column.DOWNLOAD_URL.name, t.downloadUrl);
        v.put(Column.FILE_NAME.name, t.fileName);
        v.put(Column.SAVE_FILE_NAME.name, t.saveFileName);
        v.put(Column.FILE_MD5.name, t.fileMd5);
        v.put(Column.PATH.name, t.path);
        v.put(Column.DOWNLOAD_STATE.name, t.downloadState);
        v.put(Column.CREATE_TIME.name, t.createTime);
        v.put(Column.CURRENT_LENGTH.name, t.currentLength);
        v.put(Column.CONTENT_LENGTH.name, t.contentLength);
        getWritableDatabase().insertWithOnConflict("tab_download", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized DownloadTaskInfo get(String taskId) {
        Cursor c = getReadableDatabase().query("tab_download", Column.getAllColumns(),
                Column.TASK_ID.name + "=?", new String[]{taskId}, null, null, null);
        try {
            if (!c.moveToFirst())
                return null;
            DownloadTaskInfo t = new DownloadTaskInfo();
            t.taskId = c.getString(Column.TASK_ID.index);
            t.downloadUrl = c.getString(Column.DOWNLOAD_URL.index);
            t.fileName = c.getString(Column.FILE_NAME.index);
            t.saveFileName = c.getString(Column.SAVE_FILE_NAME.index);
            t.fileMd5 = c.getString(Column.FILE_MD5.index);
            t.path = c.getString(Column.PATH.index);
            t.downloadState = c.getInt(Column.DOWNLOAD_STATE.index);
            t.createTime = c.getLong(Column.CREATE_TIME.index);
            t.currentLength = c.getLong(Column.CURRENT_LENGTH.index);
            t.contentLength = c.getLong(Column.CONTENT_LENGTH.index);
            return t;
        } finally {
            c.close();
        }
    }

    public synchronized void delete(String taskId) {
        getWritableDatabase().delete("tab_download", Column.TASK_ID.name + "=?", new String[]{taskId});
    }
}
