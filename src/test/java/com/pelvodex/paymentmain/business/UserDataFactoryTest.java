package com.pelvodex.paymentmain.business;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import com.pelvodex.paymentmain.dao.DaoFactory;
import com.pelvodex.paymentmain.dao.UserDao;
import com.pelvodex.paymentmain.dao.UserDataPaths;
import com.pelvodex.paymentmain.dao.UserDataReciver;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.vo.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserDataReciver.receivedUsers.clear();
        db = DaoFactory.create(0, app);
        files = DaoFactory.create(1, app);
        files.deleteAllUsers();
    }

    @Test
    public void findUserDataGathersAllStoresThenCallsBack() throws Exception {
        db.insertUsers(Arrays.asList(user("4001", "gina", "100")));
        files.updateUser(user("4002", "gina", "300"));
        files.updateUser(user("4003", "ivan", "200"));
        final CountDownLatch done = new CountDownLatch(1);
        UserDataFactory factory = UserDataFactory.createDataControllerFactory(app);
        factory.findUserData(new FindUserDataListener() {
            @Override
            public void findUserDataComplete() {
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        List<UserBean> gina = factory.getAllAccout("gina");
        assertEquals(2, gina.size());
        assertEquals("4002", gina.get(0).getUid());
        assertEquals("4001", gina.get(1).getUid());
        files.deleteAllUsers();
    }

    @Test
    public void maskSelectsTheStoresChanged() throws Exception {
        UserDataFactory factory = UserDataFactory.createDataControllerFactory(app);
        UserBean hank = user("5001", "hank", "1");
        PaymentConstants.NOW_LOGIN_USER = hank;
        try {
            factory.updateUser(hank, 6);
            hank.setPhone("13600000000");
            factory.updateUser(hank, 6);
        } finally {
            PaymentConstants.NOW_LOGIN_USER = null;
        }
        assertNull(db.getAllUsers());
        List stored = files.getAllUsers();
        assertEquals(1, stored.size());
        assertEquals("13600000000", ((UserBean) stored.get(0)).getPhone());
        assertEquals("normal", PaymentSharedPerferenceUtil.getInstance(app).getString("user_type", null));
        PaymentSharedPerferenceUtil.getInstance(app).putString("user_type", null);

        db.insertUsers(Arrays.asList(user("5002", "jill", "2")));
        factory.deleteUser(null, 6);
        assertTrue(files.getAllUsers().isEmpty());
        factory.updateUser(hank, 1);
        assertEquals(2, db.getAllUsers().size());
        factory.deleteUser(hank, 1);
        assertEquals("jill", ((UserBean) db.getAllUsers().get(0)).getName());
        assertTrue(files.getAllUsers().isEmpty());

        files.updateUser(hank);
        File saved = new File(UserDataPaths.USER_DATA_PATH + app.getPackageName(), "hank.paymumayi");
        assertTrue(saved.isFile());
        PaymentUsercenterContro.getInstance(app).clearAllAccount();
        for (int i = 0; i < 100 && saved.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(files.getAllUsers().isEmpty());
        assertEquals(1, db.getAllUsers().size());
    }
}
