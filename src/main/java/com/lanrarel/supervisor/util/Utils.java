/*
 * Checks for a column by searching the table's CREATE statement in sqlite_master instead of
 * querying the table itself.
 */
package com.lanrarel.supervisor.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Utils {
	/**
	 * 判断表中是否有某一列
	 */
	public static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		// The cursor is closed in finally, so it is released even when the query throws.
		Cursor cursor = null;
		try {
			// 查表的建表语句：select * 的列名会被连接缓存的语句留住，加列后仍是旧的
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[] { tableName, "%" + columnName + "%" });
			// Returns true when at least one row matched; an unknown table gives false.
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
