/*
 * SQLite open helper for the user database at schema version 2. The helper runs a fixed list of
 * migrations, which at present holds only the user table. A new database runs create on each
 * migration, and a version bump runs upgrade on each one in list order.
 */
package com.pelvodex.paymentmain.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvodex.paymentmain.dao.db.migration.Migration;

import java.util.ArrayList;
import java.util.List;

public class UserDatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database = null;
    /**
     * The list is static, so every new helper builds and replaces it, and all instances share the
     * latest copy.
     */
    private static List migrations = null;

    public UserDatabaseHelper(Context context) {
        // Raising this version number triggers onUpgrade on the next open, and for the user table
        // that wipes all stored rows.
        super(context, "mmy_paycenter_user", null, 2);
        migrations = new ArrayList();
        migrations.add(new UserTableMigration());

    }

    @Override
    public void close() {
        // The field is cleared after closing, so a second close call does not close the same
        // handle again.
        if (database != null) {
            database.close();
            database = null;
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Object obj : migrations) {
            Migration m = (Migration) obj;
            m.create(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Object obj : migrations) {
            Migration m = (Migration) obj;
            m.upgrade(db, oldVersion, newVersion);
        }
    }
}
