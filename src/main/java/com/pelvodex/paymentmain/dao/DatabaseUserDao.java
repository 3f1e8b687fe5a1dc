/*
 * Stores user records in the SQLite table tb_user with every column passed through StringCipher,
 * so the stored values are ciphertext. toContentValues encrypts a UserBean field by field for
 * writes, and parseCursor decrypts rows back into UserBean objects for reads. The pass column is
 * the exception: it is stored as given when the user type is "auto". Because uid is stored
 * encrypted, updateUser and deleteUser encrypt the plain uid before matching it in the where
 * clause. Those matches succeed only when StringCipher.encrypt yields the same text for a uid as
 * it did when the row was written. Each public method opens its own database from the helper and
 * closes it before returning, and failures are logged rather than thrown.
 */
package com.pelvodex.paymentmain.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.paymentmain.dao.db.UserDatabaseHelper;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.util.StringCipher;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DatabaseUserDao
 * 将用户数据加密后存入本地数据库
 */
public class DatabaseUserDao implements UserDao {

    /**
     * Static and shared by every instance, so each constructor call replaces the context seen by
     * all of them.
     */
    private static Context appContext = null;
    private UserDatabaseHelper dbHelper = null;

    /**
     * Only the helper is built here; each DAO method opens and closes its own database connection.
     */
    public DatabaseUserDao(Context context){
        appContext = context;
        dbHelper = new UserDatabaseHelper(appContext);
    }
    /**
     * 对游标的解析
     */
    private List parseCursor(Cursor cur) {
        // Returns null, not an empty list, when the cursor has no rows, and callers test for null.
        // The cursor is closed here, so callers must not touch it afterwards.
        List list = null;
        int length = cur.getCount();
        if(cur!= null && length > 0) {
            list = new ArrayList();
            // Starts at the first row and advances once per iteration, so exactly getCount rows
            // are read.
            cur.moveToFirst();
            for (int i = 0; i < length; i++) {
                UserBean user = new UserBean();
                cur.getString(cur.getColumnIndex("uid"));
                user.setUid(StringCipher.decrypt(cur.getString(cur.getColumnIndex("uid"))));
                user.setName(StringCipher.decrypt(cur.getString(cur.getColumnIndex("name"))));
                user.setLoginTime(StringCipher.decrypt(cur.getString(cur.getColumnIndex("logintime"))));
                user.setLoginType(StringCipher.decrypt(cur.getString(cur.getColumnIndex("login_type"))));
                user.setPhone(StringCipher.decrypt(cur.getString(cur.getColumnIndex("phone"))));
                user.setUserType(StringCipher.decrypt(cur.getString(cur.getColumnIndex("user_type"))));
                user.setSession(StringCipher.decrypt(cur.getString(cur.getColumnIndex("session_id"))));
                user.setAvator(StringCipher.decrypt(cur.getString(cur.getColumnIndex("avator"))));
                // user_type is decrypted before pass because it decides how pass is read: for
                // "auto" users the stored password is taken as is, matching toContentValues, which
                // writes it unencrypted for that type.
                if(user.getUserType().equals("auto")) {
                    user.setPass(cur.getString(cur.getColumnIndex("pass")));
                } else {
                    user.setPass(StringCipher.decrypt(cur.getString(cur.getColumnIndex("pass"))));
                }
                list.add(user);
                cur.moveToNext();
            }
        }
        cur.close();
        return list;
    }

    /**
     * Wraps SQLiteDatabase.query on tb_user with its standard arguments. It returns parsed beans,
     * or null when no row matches. After a logged failure the result is null if opening the
     * database failed, or an empty list if the query or parsing failed.
     */
    private List queryUsers(String[] columns, String selection,
                            String[] selectionArgs, String groupBy,
                            String having, String orderBy) {
        SQLiteDatabase db = null;
        List userList = null;
        try {
            db = dbHelper.getReadableDatabase();
            userList = new ArrayList();
            Cursor cur = db.query("tb_user", columns, selection, selectionArgs, groupBy, having, orderBy);
            userList = parseCursor(cur);
            db.close();
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
            if (db != null) {
                db.close();
            }
        }
        return userList;
    }
    /**
     * Builds the row for both insert and update. Each column except pass for "auto" users is the
     * encrypted form of the bean's value.
     */
    private ContentValues toContentValues(UserBean user) {
        ContentValues values = new ContentValues();
        if(user.getUserType().equals("auto")) {
            values.put("pass", user.getPass());
        } else {
            values.put("pass", StringCipher.encrypt(user.getPass()));
        }
        values.put("uid",StringCipher.encrypt(user.getUid()));
        values.put("avator", StringCipher.encrypt(user.getAvator()));
        values.put("login_type",StringCipher.encrypt(user.getLoginType()));
        values.put("logintime",StringCipher.encrypt(user.getLoginTime()));
        values.put("name",StringCipher.encrypt(user.getName()));
        values.put("phone",StringCipher.encrypt(user.getPhone()));
        values.put("session_id",StringCipher.encrypt(user.getSession()));
        values.put("user_type",StringCipher.encrypt(user.getUserType()));

        return values;
    }
    /**
     * condition is a raw selection with ? placeholders filled from conditionValues. A null
     * condition returns null without querying instead of matching every row. With several matches
     * only the first is returned, and since no order is given, which one comes first is up to
     * SQLite.
     */
    @Override
    public UserBean findUser(String condition, String[] conditionValues) {
        try {
            if(condition != null) {
                List users = queryUsers(null, condition,
                        conditionValues, null,
                        null, null);
                if(users != null && users.size() > 0){
                    return (UserBean)users.get(0);
                }
            }


        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
        }
        return null;
    }

    /**
     * Queries the table directly instead of through queryUsers, so any exception resets the result
     * to null. A non-empty list is passed to filterUserLoginTime, and that same list object is
     * returned.
     */
    @Override
    public List getAllUsers() {
        SQLiteDatabase db = null;
        List userList = null;
        try {
            db = dbHelper.getReadableDatabase();
            userList = parseCursor(db.query("tb_user", null, null, null, null, null, null));

            if(userList != null) {
                PaymentUserInfoUtil.filterUserLoginTime(userList);
            }
            db.close();
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
            if(db != null) {
                db.close();
            }
            userList = null;
        }

        return userList;
    }

    /**
     * Matches on the encrypted uid and returns true only if at least one row changed. No row is
     * inserted when the uid is absent: updating a user that was never inserted returns false and
     * leaves the table unchanged.
     */
    @Override
    public boolean updateUser(UserBean user) {
        SQLiteDatabase db = null;
        boolean success = true;
        try {
            db = dbHelper.getWritableDatabase();

            String uid = StringCipher.encrypt(user.getUid());
            success = db.update("tb_user", toContentValues(user), "uid=?",new String[]{uid}) > 0;
            db.close();
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
            if (db != null) {
                db.close();
            }
            success = false;
        }
        return success;
    }

    /**
     * All inserts run in one transaction that is always marked successful, so rows that insert are
     * committed even when another row fails. For three users where the second insert returns -1,
     * two rows are committed and the method returns false. An empty list returns false without a
     * transaction.
     */
    @Override
    public boolean insertUsers(List users) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            int count = users.size();
            if(users != null && count > 0) {
                db.beginTransaction();
                int result = 0;
                for(int i=0;i<count;i++) {
                    UserBean bean = (UserBean)users.get(i);
                    if (db.insert("tb_user",null, toContentValues(bean)) == -1) {
                        result = -1;
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();

                boolean success = result != -1;
                db.close();
                return success;
            }
            db.close();
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
            if (db != null) {
                // Ending the transaction without setTransactionSuccessful rolls back the inserts
                // made before the exception.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return false;
    }

    /**
     * A null where clause deletes every row, and delete returns the row count. The >= 0 test makes
     * clearing an already empty table count as success.
     */
    @Override
    public boolean deleteAllUsers() {
        SQLiteDatabase db = null;
        boolean success = true;
        try {
            db = dbHelper.getWritableDatabase();
            success = db.delete("tb_user", null, null) >= 0;
            db.close();
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
            if (db != null) {
                db.close();
            }
            success = false;
        }
        return success;
    }

    /**
     * Returns true only if a row with the encrypted uid was removed; a null user returns false.
     */
    @Override
    public boolean deleteUser(UserBean user) {
        SQLiteDatabase db = null;
        boolean success = true;
        try {
            db = dbHelper.getWritableDatabase();
            if(user != null) {
                success = db.delete("tb_user", "uid=?", new String[]{StringCipher.encrypt(user.getUid())}) > 0;
                db.close();
                return success;
            }
            db.close();
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
            if (db != null) {
                db.close();
            }
        }
        return false;
    }
}
