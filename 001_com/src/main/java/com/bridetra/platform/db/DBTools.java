/*
 * bindString exists because SQLiteStatement.bindString rejects null with an exception. bindLong
 * simply forwards. Indexes are 1-based, as in SQLite.
 */
package com.bridetra.platform.db;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds values to prepared statements; a null string is bound as NULL.
 */
public class DBTools {

	public static void bindString(SQLiteStatement statement, int index, String value) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}

	public static void bindLong(SQLiteStatement statement, int index, long value) {
		statement.bindLong(index, value);
	}
}
