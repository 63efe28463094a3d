package com.bridetra.platform.kwdownload.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public abstract class BaseDatabase extends SQLiteOpenHelper {

    public BaseDatabase(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static final int DB_SUCCESS = 0; // SUCCESS

    public static final int DB_FAILED = -1; // FAILED

    public static final int DB_EXCEPTION = -2; // error occurred

    protected void addColumn(SQLiteDatabase db, String tableName,
            String columnName, String columnType) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName
                + " " + columnType);
    }

    /**
     * Returns the open database. Open failures are rethrown, and an IllegalStateException is
     * thrown if the current thread already holds its lock, so the call never returns null.
     */
    public synchronized SQLiteDatabase getWritableDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (!db.isDbLockedByCurrentThread()) {
            return db;
        }
        throw new IllegalStateException("Database is locked by the current thread");
    }

    /**
     * Same rule as getWritableDB, but for a readable database.
     */
    public synchronized SQLiteDatabase getReadableDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (!db.isDbLockedByCurrentThread()) {
            return db;
        }
        throw new IllegalStateException("Database is locked by the current thread");
    }

    //处理sqlite特殊字符
    public String rectifySqliteEscapeChar(String str) {
        // Null and empty input both give "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // '/' is doubled first so the '/' prefixes added after it are not doubled again. The '/'
        // prefixes only act as escapes in a LIKE clause that declares ESCAPE '/'. Example: "a_b'"
        // becomes "a/_b''".
        return str.replace("/", "//").replace("'", "''").replace("[", "/[")
                .replace("]", "/]").replace("%", "/%").replace("&", "/&")
                .replace("_", "/_").replace("(", "/(").replace(")", "/)");
    }

}
