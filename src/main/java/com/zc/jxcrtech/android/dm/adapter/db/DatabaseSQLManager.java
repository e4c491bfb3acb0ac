/*
 * Holds the SQLite schema for the download table tab_download: the Column enum gives each column's
 * SQL name and its position in a query projection, and createTableSql builds the CREATE statement
 * from the same names.
 */
package com.zc.jxcrtech.android.dm.adapter.db;

class DatabaseSQLManager {

    public static class DownloadTable {
        public enum Column {
            ID("_id", 0),
            TASK_ID("task_id", 1),
            DOWNLOAD_URL("download_url", 2),
            FILE_NAME("file_name", 3),
            SAVE_FILE_NAME("save_file_name", 4),
            FILE_MD5("file_md5", 5),
            PATH("path", 6),
            DOWNLOAD_STATE("download_state", 7),
            CREATE_TIME("create_time", 8),
            CURRENT_LENGTH("current_length", 9),
            CONTENT_LENGTH("content_length", 10);

            public final String name;

            /**
             * index equals declaration order, which is also the order getAllColumns returns, so a
             * cursor queried with that projection can be read by index; it does not follow the
             * order in createTableSql, where task_id comes last.
             */
            public final int index;

            Column(String name, int index) {
                this.name = name;
                this.index = index;
            }

            public static String[] getAllColumns() {
                Column[] values = values();
                String[] strings = new String[values.length];
                for (int i = 0; i < strings.length; i++)
                    strings[i] = values[i].name;
                return strings;
            }

            /**
             * Returning the SQL name lets createTableSql append a Column directly to the
             * StringBuilder.
             */
            @Override
            public String toString() {
                return name;
            }
        }

        public static String createTableSql() {
            StringBuilder sb = new StringBuilder();
            // IF NOT EXISTS makes a repeat run harmless, the UNIQUE task_id allows one row per
            // task id, and SQLite gives the LONG columns numeric affinity, so whole numbers are
            // stored as integers.
            sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append("tab_download")
                    .append("( ")
                    .append(Column.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(Column.DOWNLOAD_URL).append(" TEXT, ")
                    .append(Column.FILE_NAME).append(" TEXT, ")
                    .append(Column.SAVE_FILE_NAME).append(" TEXT, ")
                    .append(Column.FILE_MD5).append(" TEXT, ")
                    .append(Column.PATH).append(" TEXT, ")
                    .append(Column.DOWNLOAD_STATE).append(" INTEGER, ")
                    .append(Column.CREATE_TIME).append(" LONG, ")
                    .append(Column.CURRENT_LENGTH).append(" LONG, ")
                    .append(Column.CONTENT_LENGTH).append(" LONG, ")
                    .append(Column.TASK_ID).append(" TEXT UNIQUE")
                    .append(");");
            return sb.toString();
        }
    }

}
