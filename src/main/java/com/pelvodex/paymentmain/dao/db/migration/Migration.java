/*
 * The contract each table uses to create its schema and move it between versions.
 */
package com.pelvodex.paymentmain.dao.db.migration;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
	public void create(SQLiteDatabase db);

	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
