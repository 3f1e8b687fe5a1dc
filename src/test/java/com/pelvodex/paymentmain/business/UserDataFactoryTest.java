/*
 * Tests UserDataFactory, which reads and writes users across the database store (DaoFactory type
 * 0) and the external-storage file store (type 1). It also covers AccountBiz's MD5 and the account
 * calls made through AccountFactory against ServerStandIn. found drives findUserData and waits for
 * its callback. listen records the update-user broadcasts a context receives. Tests that set
 * PaymentConstants.NOW_LOGIN_USER clear it in finally, and file stores are wiped so later tests
 * start empty.
 */
package com.pelvodex.paymentmain.business;

import static com.pelvodex.paymentmain.ui.PluginInstallTest.waitFor;
import static com.pelvodex.paymentmain.ui.ServerPathsTest.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.paymentmain.dao.DaoFactory;
import com.pelvodex.paymentmain.dao.UserDao;
import com.pelvodex.paymentmain.dao.UserDataReciver;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.standin.ServerStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserDataFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserDao db;
    private UserDao files;

    static UserBean user(String uid, String name, String time) {
        UserBean u = new UserBean();
        u.setUid(uid);
        u.setName(name);
        u.setUserType("normal");
        u.setPass("pw");
        u.setLoginTime(time);
        return u;
    }

    @Before
    public void setUp() {
        // The file store needs mounted external storage. Clearing receivedUsers and the files
        // gives each test empty broadcast and file stores.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserDataReciver.receivedUsers.clear();
        db = DaoFactory.create(0, app);
        files = DaoFactory.create(1, app);
        files.deleteAllUsers();
    }

    /** the factory after findUserData has called back */
    private UserDataFactory found() throws Exception {
        // findUserData calls back once it has gathered the stores. The latch makes the test wait
        // up to 30 seconds for that before it reads the factory.
        final CountDownLatch done = new CountDownLatch(1);
        UserDataFactory factory = UserDataFactory.createDataControllerFactory(app);
        factory.findUserData(new FindUserDataListener() {
            @Override
            public void findUserDataComplete() {
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return factory;
    }

    @Test
    public void findUserDataGathersAllStoresThenCallsBack() throws Exception {
        // gina has login time 100 in the database and 300 in the files. The two accounts come back
        // newest first, 4002 and then 4001, and ivan's account is left out by name.
        db.insertUsers(Arrays.asList(user("4001", "gina", "100")));
        files.updateUser(user("4002", "gina", "300"));
        files.updateUser(user("4003", "ivan", "200"));
        List<UserBean> gina = found().getAllAccout("gina");
        assertEquals(2, gina.size());
        assertEquals("4002", gina.get(0).getUid());
        assertEquals("4001", gina.get(1).getUid());
        files.deleteAllUsers();
    }

    @Test
    public void maskSixWritesDatabaseAndFilesWhichClearAllAccountEmpties() throws Exception {
        UserDataFactory factory = UserDataFactory.createDataControllerFactory(app);
        UserBean hank = user("5001", "hank", "1");
        PaymentConstants.NOW_LOGIN_USER = hank;
        try {
            // Mask 6 writes both stores. The second write, now with a phone, updates hank's
            // record, so each store still holds one user with the new phone.
            factory.updateUser(hank, 6);
            hank.setPhone("13600000000");
            factory.updateUser(hank, 6);
        } finally {
            PaymentConstants.NOW_LOGIN_USER = null;
        }
        for (UserDao store : Arrays.asList(db, files)) {
            List stored = store.getAllUsers();
            assertEquals(1, stored.size());
            assertEquals("13600000000", ((UserBean) stored.get(0)).getPhone());
        }
        // The mask-6 write also stores the user type in shared preferences. Setting it back to
        // null keeps it from reaching later tests.
        assertEquals("normal", PaymentSharedPerferenceUtil.getInstance(app).getString("user_type", null));
        PaymentSharedPerferenceUtil.getInstance(app).putString("user_type", null);

        // Mask 2 reaches only the database: jill is added there and hank removed, while the files
        // still hold hank.
        factory.updateUser(user("5002", "jill", "2"), 2);
        factory.deleteUser(hank, 2);
        assertEquals("jill", ((UserBean) db.getAllUsers().get(0)).getName());
        assertEquals("hank", ((UserBean) files.getAllUsers().get(0)).getName());

        PaymentUsercenterContro.getInstance(app).clearAllAccount();
        // clearAllAccount finishes in the background, so the test polls. An empty database store
        // reads as null and the file store as an empty list.
        waitFor(() -> db.getAllUsers() == null && files.getAllUsers().isEmpty());
        // Running findUserData again refreshes the gathered accounts before factory is asked for
        // them.
        found();
        assertTrue(factory.getAllAccout("hank").isEmpty());
        assertTrue(factory.getAllAccout("jill").isEmpty());
    }

    /** the user broadcasts that reach a receiver in this context */
    private static List<Intent> listen(Context context) {
        final List<Intent> heard = new ArrayList<Intent>();
        // The receiver runs on the main looper. The caller must idle it before reading the
        // returned list.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.pelvodex.paycenter.updateuser"));
        return heard;
    }

    @Test
    public void md5KeepsItsLeadingZero() {
        // The hash of "a" begins with a zero digit, and the result must keep all 32 hex digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AccountBiz.getInstance(app).makeMD5("a"));
    }

    /** AccountBiz keeps a change only when the server accepts it; a released phone leaves the user; only apps that hold the user permission hear of it */
    @Test
    public void refusedChangesAreNotKeptAndAReleasedPhoneIsCleared() throws Exception {
        ServerStandIn.start();
        ServerStandIn.reset();
        ServerStandIn.set("verify_code", "246810");
        IAccountDao dao = AccountFactory.createFactory(app);
        // call collects the callback's arguments. The first one is the registration reply, which
        // carries the new uid.
        String uid = ((JSONObject) call(cb -> dao.regist("kate", "pw1", "", cb)).get(0)).getString("uid");
        UserBean kate = user(uid, "kate", "1");
        kate.setPass("pw1");
        PaymentConstants.NOW_LOGIN_USER = kate;
        try {
            // A wrong old password is refused, and setting the phone without a code changes
            // nothing. kate keeps pw1, and the database stays empty, so it reads as null.
            JSONObject refused = (JSONObject) call(cb -> dao.updatePassword(uid, "wrong", "pw2", cb)).get(0);
            assertEquals("failed", refused.getString("completeCode"));
            call(cb -> dao.setPhoneNumber(uid, "kate", "123", cb));
            assertEquals("pw1", kate.getPass());
            assertNull(db.getAllUsers());
            call(cb -> dao.updatePassword(uid, "pw1", "pw2", cb));
            assertEquals("pw2", ((UserBean) db.getAllUsers().get(0)).getPass());

            String phone = "13800000000";
            PackageInfo game = new PackageInfo();
            game.packageName = "com.other.game";
            game.applicationInfo = new ApplicationInfo();
            game.applicationInfo.packageName = game.packageName;
            // Installs a second package so a receiver can be registered in its context. That shows
            // whether it also gets the update broadcast.
            shadowOf(app.getPackageManager()).installPackage(game);
            List<Intent> ours = listen(app), theirs = listen(app.createPackageContext(game.packageName, 0));
            call(cb -> dao.requestValidCode(uid, phone, cb));
            call(cb -> dao.bindPhoneWithValidCode(uid, phone, "246810", cb));
            // Idling the main looper delivers the broadcasts sent by the bind before the lists are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("pw2", ours.get(0).getStringExtra("userpass"));
            assertTrue(theirs.isEmpty());
            assertEquals(phone, ((UserBean) files.getAllUsers().get(0)).getPhone());
            call(cb -> dao.requestValidCode(uid, phone, cb));
            call(cb -> dao.releasePhoneWithValidCode(uid, phone, "246810", cb));
            // Releasing the phone with a valid code sets it to an empty string on the logged-in
            // user and in both stores.
            assertEquals("", PaymentConstants.NOW_LOGIN_USER.getPhone());
            assertEquals("", ((UserBean) db.getAllUsers().get(0)).getPhone());
            assertEquals("", ((UserBean) files.getAllUsers().get(0)).getPhone());
        } finally {
            PaymentConstants.NOW_LOGIN_USER = null;
            files.deleteAllUsers();
        }
    }
}
