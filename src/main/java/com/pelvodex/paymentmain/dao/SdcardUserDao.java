/*
 * Keeps each user as its own file in a per-package directory under UserDataPaths.USER_DATA_PATH.
 * Files are named after the user's name plus ".paymumayi" and are read and written through
 * UserProperties. The read and update paths first require mounted external storage; deleteAllUsers
 * and deleteUser skip that check. Each method creates the directory when it is missing, so a first
 * call returns nothing found instead of failing. Files are keyed by name while findUser matches on
 * uid, so two users with the same name share one file.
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
 * SdcardUserDao
 * 将用户数据以文件形式存储在sdcard上
 */
public class SdcardUserDao implements UserDao{
    /**
     * Static and replaced on every getInstance call, so all methods use the latest caller's
     * context.
     */
    private static Context context = null;
    private static SdcardUserDao  instance = null;
    
    private SdcardUserDao(){
        
    }

    /**
     * 获取单例模式
     */
    public static SdcardUserDao getInstance(Context ctx) {
        context = ctx;
        if (instance == null){
            instance = new SdcardUserDao();
        }
        return instance;
    }

    /**
     * condition is ignored. Only conditionValues[0] is used, compared against the uid of each
     * loaded user.
     */
    @Override
    public UserBean findUser(String condition,String[] conditionValues) {
        // conditionValues[0]为用户的uid
        boolean sdCardExist = Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);

        try {
            if (sdCardExist) {
                String path = UserDataPaths.USER_DATA_PATH + context.getPackageName();
                File destDir = new File(path);
                // If the path exists as a plain file, mkdirs fails and the lookup returns null.
                if (!destDir.exists() || !destDir.isDirectory()) {
                    if (!destDir.mkdirs()) {
                        return null;
                    }
                }
                // listFiles gives no defined order, so the first matching file in that order wins.
                File[] files = destDir.listFiles();
                List userList = new ArrayList();
                UserBean user = null;
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    File f = files[i];
                    // A subdirectory fails createNewFile because its path already exists, so only
                    // regular files reach loadUser.
                    if (!f.exists() || !f.isFile()) {
                        if (!f.createNewFile()) {
                            //创建文件失败
                            continue;
                        }
                    }
                    UserBean loaded = UserProperties.getInstance(context).loadUser(f);
                    
                    // A user with no non-blank name is ignored even if its uid matches.
                    if (loaded != null && loaded.getName() != null
                        && loaded.getName().trim().length() > 0) {
                        if(loaded.getUid().equals(conditionValues[0])){
                            user = loaded;
                            break;
                        }
                    }
                }
                PaymentUserInfoUtil.filterUserLoginTime(userList);
                return user;
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageSdcardImpl", e);
            return null;
        }
        return null;
    }

    /**
     * Returns every file that loads to a user with a non-blank name, after filterUserLoginTime.
     * The result is null when storage is unmounted, the directory cannot be made, or anything
     * throws.
     */
    @Override
    public List getAllUsers() {
    	PaymentLog.getInstance().d("sdcard 寻找");
    	
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
                String path = UserDataPaths.USER_DATA_PATH + context.getPackageName();
                File destDir = new File(path);
                if (!destDir.exists() || !destDir.isDirectory()) {
                    if (!destDir.mkdirs()) {
                        return null;
                    }
                }
                File [] files = destDir.listFiles();
                List userList = new ArrayList();
                UserBean user = null;
                for(File f : files) {
                    if (!f.exists() || !f.isFile()) {
                        if (!f.createNewFile()) {
                            //创建文件失败
                            continue;
                        }
                    }
                    user = UserProperties.getInstance(context).loadUser(f);
                    if (user != null && user.getName()!= null
                        && user.getName().trim().length() > 0) {
                        userList.add(user);
                    }
                }
                PaymentUserInfoUtil.filterUserLoginTime(userList);
                return userList;
                
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageSdcardImpl", e);
            return null;
        }
        return null;
    }

    /**
     * Acts as an upsert keyed by the user's name: the file is created if absent and then saved.
     * With storage mounted and a non-null user it returns true, whether or not saveUser wrote
     * anything. It returns false when storage is unmounted or the user is null.
     */
    @Override
    public boolean updateUser(UserBean user) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist && user != null) {
                String path = UserDataPaths.USER_DATA_PATH + context.getPackageName();
                File destDir = new File(path);
                if (!destDir.exists() || !destDir.isDirectory()) {
                    if (!destDir.mkdirs()) {
                        // 目录创建失败时不保存，但仍返回true
                        return true;
                    }
                }
                if(user != null) {
                    // For a user named "alice" the file is <USER_DATA_PATH><package
                    // name>/alice.paymumayi.
                    File f = new File(destDir.getAbsoluteFile()+ "/" + user.getName()+".paymumayi");
                    // If that path is a directory, both tests fail, nothing is saved, and the
                    // method still returns true.
                    if((f.exists() && f.isFile()) || f.createNewFile()) {
                        UserProperties.getInstance(context).saveUser(f.getAbsolutePath(), user);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageSdcardImpl", e);
            return false;
        }
        return false;
    }

    /**
     * Returns true once storage is mounted and the list is non-empty, even if some users were
     * skipped. Null entries are skipped. The directory check repeats for each user, so a failed
     * mkdirs skips only that user.
     */
    @Override
    public boolean insertUsers(List users) {
        // 以用户名作为文件名保存每个用户
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
                int count = users.size();
                if(users != null && count > 0) {
                    for(int i=0;i<count;i++) {
                        String path = UserDataPaths.USER_DATA_PATH + context.getPackageName();
                        File destDir = new File(path);
                        if (!destDir.exists() || !destDir.isDirectory()) {
                            if (!destDir.mkdirs()) {
                                continue;
                            }
                        }
                        if(users != null && users.get(i) != null) {
                            UserBean user = (UserBean)users.get(i);
                            File f = new File(destDir.getAbsoluteFile()+ "/" + user.getName()+".paymumayi");
                            if((f.exists() && f.isFile()) || f.createNewFile()) {
                                UserProperties.getInstance(context).saveUser(f.getAbsolutePath(), user);
                            }
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageSdcardImpl", e);
            return false;
        }
        return false;
    }

    /**
     * Deletes every regular file in the directory, not only ".paymumayi" files, and does not check
     * that storage is mounted. An empty directory returns true.
     */
    @Override
    public boolean deleteAllUsers() {
        try {
            String path = UserDataPaths.USER_DATA_PATH + context.getPackageName();
            File destDir = new File(path);
            if (!destDir.exists() || !destDir.isDirectory()) {
                if (!destDir.mkdirs()) {
                    return false;
                }
            }
            File [] files = destDir.listFiles();
            boolean success = true;
            for(File f : files) {
                if (!f.exists() || !f.isFile()) {
                    if (!f.createNewFile()) {
                        //创建文件失败
                        continue;
                    }
                }
                // Once one delete fails the result stays false, but the loop still tries to delete
                // the remaining files.
                success &= f.delete();
            }
            return success;

        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageSdcardImpl", e);
            return false;
        }
    }

    /**
     * Locates the file by name, not uid. If no such file exists, createNewFile creates it and
     * delete then removes it. The method returns true whenever the file existed or could be
     * created, whatever delete returns.
     */
    @Override
    public boolean deleteUser(UserBean user) {
        try {
                boolean success = true;
                String path = UserDataPaths.USER_DATA_PATH + context.getPackageName();
                File destDir = new File(path);
                if (!destDir.exists() || !destDir.isDirectory()) {
                    if (!destDir.mkdirs()) {
                        return false;
                    }
                }
                File f = new File(destDir.getAbsoluteFile() + "/"+ user.getName() +".paymumayi");
                if((f.exists() && f.isFile()) || f.createNewFile()) {
                    f.delete();
                    return success;
                }
                return false;
            
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageSdcardImpl", e);
            return false;
        }
    }

}
