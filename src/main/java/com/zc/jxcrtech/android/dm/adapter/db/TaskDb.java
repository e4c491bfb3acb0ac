/*
 * Stores DownloadTaskInfo records in the dm_task.db SQLite file and reads them back by task id.
 * Each public method opens the database through SQLiteOpenHelper on first use. Each is
 * synchronized on the instance, so one TaskDb shared across threads runs its calls one at a time.
 * save and get must map the same fields to the same Column entries. get reads values by each
 * Column's index within the projection built from Column.getAllColumns().
 */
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
        // onCreate runs only when dm_task.db does not exist yet, and builds tab_download then.
        super(context, "dm_task.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseSQLManager.DownloadTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * CONFLICT_REPLACE means a save that conflicts with an existing row replaces that whole row.
     * Every field is written, nulls included, so the caller must pass a fully filled object.
     */
    public synchronized void save(DownloadTaskInfo task) {
        ContentValues values = new ContentValues();
        values.put(Column.TASK_ID.name, task.taskId);
        values.put(Column.DOWNLOAD_URL.name, task.downloadUrl);
        values.put(Column.FILE_NAME.name, task.fileName);
        values.put(Column.SAVE_FILE_NAME.name, task.saveFileName);
        values.put(Column.FILE_MD5.name, task.fileMd5);
        values.put(Column.PATH.name, task.path);
        values.put(Column.DOWNLOAD_STATE.name, task.downloadState);
        values.put(Column.CREATE_TIME.name, task.createTime);
        values.put(Column.CURRENT_LENGTH.name, task.currentLength);
        values.put(Column.CONTENT_LENGTH.name, task.contentLength);
        getWritableDatabase().insertWithOnConflict("tab_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized DownloadTaskInfo get(String taskId) {
        Cursor cursor = getReadableDatabase().query("tab_download", Column.getAllColumns(),
                Column.TASK_ID.name + "=?", new String[]{taskId}, null, null, null);
        try {
            // If no row has this id, the method returns null, and the finally block still closes
            // the cursor.
            if (!cursor.moveToFirst())
                return null;
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.taskId = cursor.getString(Column.TASK_ID.index);
            task.downloadUrl = cursor.getString(Column.DOWNLOAD_URL.index);
            task.fileName = cursor.getString(Column.FILE_NAME.index);
            task.saveFileName = cursor.getString(Column.SAVE_FILE_NAME.index);
            task.fileMd5 = cursor.getString(Column.FILE_MD5.index);
            task.path = cursor.getString(Column.PATH.index);
            task.downloadState = cursor.getInt(Column.DOWNLOAD_STATE.index);
            task.createTime = cursor.getLong(Column.CREATE_TIME.index);
            task.currentLength = cursor.getLong(Column.CURRENT_LENGTH.index);
            task.contentLength = cursor.getLong(Column.CONTENT_LENGTH.index);
            return task;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deleting an id that has no row changes nothing and raises no error.
     */
    public synchronized void delete(String taskId) {
        getWritableDatabase().delete("tab_download", Column.TASK_ID.name + "=?", new String[]{taskId});
    }
}
