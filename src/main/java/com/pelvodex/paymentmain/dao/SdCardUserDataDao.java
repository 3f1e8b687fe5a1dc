/*
 * Read-only UserDao over per-user XML files on external storage. getAllUsers lists the userdata
 * directory, loads each file through UserProperties, drops files that yield no user, and applies
 * the login-time filter. findUser searches that list by uid. Every write method does nothing and
 * returns false, so UserDataFactory.updateUser falls through to insertUsers here, which also
 * writes nothing. Each getInstance call replaces the static context shared by the singleton.
 */
package com.pelvodex.paymentmain.dao;

import android.content.Context;
import android.os.Environment;

import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.vo.UserBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SdCardUserDataDao
 * 读取sdcard上以xml属性文件保存的用户数据（只读）
 */
public class SdCardUserDataDao implements UserDao {
    private static Context context = null;
    private static SdCardUserDataDao instance = null;

    private SdCardUserDataDao() {

    }

    /**
     * 获取单例模式
     */
    public static SdCardUserDataDao getInstance(Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new SdCardUserDataDao();
        }
        return instance;
    }

    @Override
    public UserBean findUser(String condition, String[] conditionValues) {
        // conditionValues[0]为用户的uid
        List users = getAllUsers();
        if (users != null) {
            for (Object obj : users) {
                UserBean user = (UserBean) obj;
                // The condition argument is ignored. conditionValues must hold at least one
                // element, and the first one is compared with each user's uid.
                if (user.getUid().equals(conditionValues[0])) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public List getAllUsers() {
        try {
            // Returns null rather than an empty list when storage is not mounted, the directory is
            // missing, or any step throws.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 与USER_DATA_PATH同级的userdata目录
                File[] files = new File(new File(UserDataPaths.USER_DATA_PATH).getParentFile(), "userdata").listFiles();
                // listFiles gives null when the directory is missing. With USER_DATA_PATH ending
                // in /pelvodex/user/, the directory read is /pelvodex/userdata on external
                // storage.
                if (files == null) {
                    return null;
                }
                List userList = new ArrayList();
                for (File f : files) {
                    UserBean user = UserProperties.getInstance(context).loadUserFromXml(f);
                    if (user != null) {
                        userList.add(user);
                    }
                }
                // This is the same login-time filter that UserDataFactory applies again to its
                // merged list.
                PaymentUserInfoUtil.filterUserLoginTime(userList);
                return userList;
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("SdCardUserDataDao", e);
        }
        return null;
    }

    @Override
    public boolean updateUser(UserBean user) {
        return false;
    }

    @Override
    public boolean insertUsers(List users) {
        return false;
    }

    @Override
    public boolean deleteAllUsers() {
        return false;
    }

    @Override
    public boolean deleteUser(UserBean user) {
        return false;
    }
}
