/*
 * Opens or creates supervisor.db at schema version 1. onCreate and onUpgrade create nothing, so
 * tables exist only if the code using the database creates them.
 */
package com.lanrarel.supervisor.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的数据库，各表由使用者自行创建
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "supervisor.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
