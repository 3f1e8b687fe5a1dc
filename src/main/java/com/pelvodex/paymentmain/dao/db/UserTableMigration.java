/*
 * Builds the tb_user table, where every column except the key is non-null text. It upgrades by
 * dropping and rebuilding the table.
 */
package com.pelvodex.paymentmain.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.paymentmain.dao.db.migration.Migration;

public class UserTableMigration implements Migration {
	 public void create(SQLiteDatabase db){
		 String createSql = "create table tb_user (_id integer primary key autoincrement, "
				 + "uid text not null,"
				 + "name text not null,"
				 + "pass text not null,"
				 + "login_type text not null,"
				 + "logintime text not null,"
				 + "phone text not null,"
				 + "user_type text not null,"
				 + "session_id text not null,"
				 + "avator text not null"
				 + ");";
		 db.execSQL(createSql);
	 }
	 /**
	  * Both version numbers are ignored. Any upgrade, whatever its versions, drops every user row
	  * and then recreates an empty table.
	  */
	 public void upgrade(SQLiteDatabase db,int oldVersion, int newVersion){
		 db.execSQL("DROP TABLE IF EXISTS tb_user");
		 create(db);
	 }
}
