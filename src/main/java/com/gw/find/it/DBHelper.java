/*
 * Wraps a GameSQLHelper opened on GameConfig.DBName with schema version 1.
 */
package com.gw.find.it;

import android.content.Context;

public class DBHelper {
	GameSQLHelper sqlHelper;

	public DBHelper(Context mContext) {
		this.sqlHelper = new GameSQLHelper(mContext, GameConfig.DBName, null, 1);
	}
}
