/*
 * Holds the SQLite schema for the app_info table, which stores per-app download details such as
 * app and task ids, URL, file path, package, icon, version, crc and size. The Column enum supplies
 * each column's SQL name and projection position, and createTableSql assembles the CREATE
 * statement from those names.
 */
package com.zc.jxcrtech.android.dm.db;

class DBSQLManager {

    public static class AppInfoTable {
        public enum Column {
            ID("_id", 0),
            TASK_ID("task_id", 1),
            APP_ID("app_id", 2),
            DOWNLOAD_URL("download_url", 3),
            FILE_PATH("file_path", 4),
            PKG_NAME("pkg_name", 5),
            APP_NAME("app_name", 6),
            ICON_URI("icon_uri", 7),
            CREATE_TIME("create_time", 8),
            FINISHED_TIME("finished_time", 9),
            VERSION_CODE("version_code", 10),
            CRC("crc", 11),
            DOWNLOAD_TYPE("download_type", 12),
            VERSION_NAME("version_name", 13),
            FILE_SIZE_STRING("file_size_string", 14),
            FILE_SIZE("file_size", 15);

            public final String name;

            /**
             * index follows declaration order from 0 to 15, the same order getAllColumns returns,
             * so it is valid for cursors queried with that projection; the table itself declares
             * app_id before task_id and lists the rest in another order.
             */
            public final int index;

            Column(String name, int index) {
                this.name = name;
                this.index = index;
            }

            /**
             * Builds a new array on each call from values(), so callers may change it freely.
             */
            public static String[] getAllColumns() {
                Column[] values = values();
                String[] strings = new String[values.length];
                for (int i = 0; i < strings.length; i++)
                    strings[i] = values[i].name;
                return strings;
            }

            @Override
            public String toString() {
                return name;
            }
        }

        public static String createTableSql() {
            StringBuilder sb = new StringBuilder();
            // app_id is the only UNIQUE column, so two rows may share a task_id but not an app_id;
            // IF NOT EXISTS leaves an existing table as it is.
            sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append("app_info")
                    .append("( ")
                    .append(Column.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(Column.APP_ID).append( " TEXT UNIQUE, ")
                    .append(Column.TASK_ID).append( " TEXT, ")
                    .append(Column.DOWNLOAD_URL).append( " TEXT, ")
                    .append(Column.APP_NAME).append( " TEXT, ")
                    .append(Column.PKG_NAME).append( " TEXT, ")
                    .append(Column.FILE_PATH).append( " TEXT, ")
                    .append(Column.ICON_URI).append( " TEXT, ")
                    .append(Column.CRC).append( " TEXT, ")
                    .append(Column.DOWNLOAD_TYPE).append( " INTEGER, ")
                    .append(Column.CREATE_TIME).append( " INTEGER, ")
                    .append(Column.VERSION_CODE).append( " INTEGER, ")
                    .append(Column.FINISHED_TIME).append( " INTEGER, ")
                    .append(Column.VERSION_NAME).append( " TEXT, ")
                    .append(Column.FILE_SIZE_STRING).append( " TEXT, ")
                    .append(Column.FILE_SIZE).append( " INTEGER")
                    .append(");");
            return sb.toString();
        }
    }
}
