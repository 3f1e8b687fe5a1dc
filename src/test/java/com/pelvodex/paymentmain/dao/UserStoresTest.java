/*
 * Tests the user stores returned by DaoFactory.create: type 0 is the encrypted SQLite table, type
 * 1 the per-user files on external storage, 2 the users received by broadcast, and 3 the older XML
 * property files. The tests also cover the update-user and need-user broadcasts that let apps
 * share users. Some tests read the raw table or write files directly, to check what is really
 * stored.
 */
package com.pelvodex.paymentmain.dao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.paymentmain.dao.db.UserDatabaseHelper;
import com.pelvodex.paymentmain.util.StringCipher;
import com.pelvodex.paymentmain.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UserStoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static UserBean user(String uid, String name, String type, String pass, String time) {
        UserBean u = new UserBean();
        u.setUid(uid);
        u.setName(name);
        u.setUserType(type);
        u.setPass(pass);
        u.setLoginTime(time);
        return u;
    }

    @Test
    public void databaseStoreKeepsUsersEncrypted() {
        UserDao dao = DaoFactory.create(0, app);
        UserBean normal = user("1001", "alice", "normal", "secret", "100");
        UserBean auto = user("1002", "bob", "auto", "autopass", "200");
        assertTrue(dao.insertUsers(Arrays.asList(normal, auto)));
        // uid is stored encrypted, so the selection argument must be encrypted the same way for
        // findUser to match.
        assertEquals("secret", dao.findUser("uid=?", new String[]{StringCipher.encrypt("1001")}).getPass());

        normal.setPhone("13800000000");
        assertTrue(dao.updateUser(normal));
        List all = dao.getAllUsers();
        assertEquals(2, all.size());
        // bob is expected first in getAllUsers, and alice second with the phone just set.
        assertEquals("bob", ((UserBean) all.get(0)).getName());
        assertEquals("autopass", ((UserBean) all.get(0)).getPass());
        assertEquals("13800000000", ((UserBean) all.get(1)).getPhone());

        SQLiteDatabase db = new UserDatabaseHelper(app).getReadableDatabase();
        Cursor c = db.rawQuery("select name, pass, phone from tb_user order by _id", null);
        c.moveToFirst();
        // In the raw table the name, phone and normal user's password are stored encrypted. The
        // auto user's password is read back as plain text.
        assertNotEquals("alice", c.getString(0));
        assertEquals("alice", StringCipher.decrypt(c.getString(0)));
        assertNotEquals("secret", c.getString(1));
        assertEquals("13800000000", StringCipher.decrypt(c.getString(2)));
        c.moveToNext();
        assertEquals("autopass", c.getString(1));
        c.close();
        db.close();

        assertTrue(dao.deleteUser(auto));
        assertEquals(1, dao.getAllUsers().size());
        assertTrue(dao.deleteAllUsers());
        // Once every user is deleted, getAllUsers returns null, not an empty list.
        assertNull(dao.getAllUsers());
    }

    @Test
    public void databaseStoreThatCannotOpenReportsFalse() {
        // A directory at the database's path stops the database from opening. Each write then
        // returns false without throwing.
        assertTrue(app.getDatabasePath("mmy_paycenter_user").mkdirs());
        UserDao dao = DaoFactory.create(0, app);
        UserBean gus = user("1003", "gus", "normal", "pw", "1");
        assertFalse(dao.updateUser(gus));
        assertFalse(dao.insertUsers(Arrays.asList(gus)));
        assertFalse(dao.deleteUser(gus));
        assertFalse(dao.deleteAllUsers());
    }

    @Test
    public void sdCardStoresReadAndWriteUserFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserDao files = DaoFactory.create(1, app);
        files.deleteAllUsers();
        // Loading a file that does not exist returns null.
        assertNull(UserProperties.getInstance(app).loadUser(new File(app.getFilesDir(), "missing.paymumayi")));
        UserBean carol = user("2001", "carol", "normal", "pw1", "100");
        carol.setPhone("13900000000");
        assertTrue(files.updateUser(carol));
        // The file store writes one file per user, named after the user with the .paymumayi
        // suffix, in a folder per package.
        File saved = new File(UserDataPaths.USER_DATA_PATH + app.getPackageName() + "/carol.paymumayi");
        assertTrue(saved.isFile());
        // The file store finds the user by the plain uid in the arguments and ignores the
        // selection string.
        UserBean back = files.findUser(null, new String[]{"2001"});
        assertEquals("pw1", back.getPass());
        assertEquals("13900000000", back.getPhone());
        assertTrue(files.deleteAllUsers());

        // Type 3 reads encrypted property XML files from a userdata folder next to USER_DATA_PATH.
        // A missing phone reads as an empty string, and the login type reads as "loginin".
        File dir = new File(new File(UserDataPaths.USER_DATA_PATH).getParentFile(), "userdata");
        dir.mkdirs();
        Properties p = new Properties();
        p.setProperty("name", StringCipher.encrypt("dave@mail.example"));
        p.setProperty("uid", StringCipher.encrypt("2002"));
        p.setProperty("userType", StringCipher.encrypt("normal"));
        p.setProperty("upass", StringCipher.encrypt("pw2"));
        File xml = new File(dir, "dave.xml");
        FileOutputStream out = new FileOutputStream(xml);
        p.storeToXML(out, null);
        out.close();
        UserDao xmlStore = DaoFactory.create(3, app);
        UserBean dave = (UserBean) xmlStore.getAllUsers().get(0);
        xml.delete();
        assertEquals("2002", dave.getUid());
        assertEquals("pw2", dave.getPass());
        assertEquals("e", dave.getUserType());
        assertEquals("", dave.getPhone());
        assertEquals("loginin", dave.getLoginType());
    }

    static Intent updateUser(String pkg, String uid, String name, String phone) {
        return new Intent("com.pelvodex.paycenter.updateuser").putExtra("pkgname", pkg)
                .putExtra("uid", uid).putExtra("username", name).putExtra("phone", phone);
    }

    @Test
    public void otherAppsShareUsersByBroadcast() {
        UserDataReciver.receivedUsers.clear();
        // Two updates from another package with the same uid keep a single user with the later
        // phone. The update sent with this app's own package is not stored.
        app.sendBroadcast(updateUser("com.other.game", "3001", "erin", "13700000000"));
        app.sendBroadcast(updateUser("com.other.game", "3001", "erin", "13711111111"));
        app.sendBroadcast(updateUser(app.getPackageName(), "3002", "self", ""));
        shadowOf(Looper.getMainLooper()).idle();

        List users = DaoFactory.create(2, app).getAllUsers();
        assertEquals(1, users.size());
        assertEquals("13711111111", ((UserBean) users.get(0)).getPhone());
        boolean asked = false;
        // Also expects a need-user broadcast sent under this app's package name.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            asked |= "com.pelvodex.paycenter.needuser".equals(i.getAction())
                    && app.getPackageName().equals(i.getStringExtra("pkgName"));
        }
        assertTrue(asked);
        UserDataReciver.receivedUsers.clear();

        DaoFactory.create(0, app).insertUsers(Arrays.asList(user("3003", "fred", "normal", "pw", "1")));
        shadowOf(app).clearBroadcastIntents();
        // A need-user request from another package is answered with an update-user broadcast
        // addressed to that package. It carries the database user fred and his password.
        app.sendBroadcast(new Intent("com.pelvodex.paycenter.needuser").putExtra("pkgName", "com.other.game"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reply = null;
        // Keeps the last update-user intent that was sent, which is the reply.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.pelvodex.paycenter.updateuser".equals(i.getAction())) {
                reply = i;
            }
        }
        assertEquals("com.other.game", reply.getPackage());
        assertEquals(app.getPackageName(), reply.getStringExtra("pkgname"));
        assertEquals("fred", reply.getStringExtra("username"));
        assertEquals("pw", reply.getStringExtra("userpass"));
        // The reply is addressed to the other package, so it adds nothing to receivedUsers.
        assertTrue(UserDataReciver.receivedUsers.isEmpty());
    }
}
