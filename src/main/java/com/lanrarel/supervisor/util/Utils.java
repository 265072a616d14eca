package com.lanrarel.supervisor.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Utils {
	/**
	 * 判断表中是否有某一列
	 */
	public static boolean checkColumnExists2(SQLiteDatabase db, String tableName, String columnName) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + tableName + " limit 0", null);
			return cursor.getColumnIndex(columnName) != -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
