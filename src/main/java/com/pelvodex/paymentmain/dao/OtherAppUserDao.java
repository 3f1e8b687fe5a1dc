/*
 * Read-only user source that asks other apps for accounts by broadcast. getAllUsers sends an
 * intent carrying this package's name, waits five seconds, then takes whatever UserDataReciver has
 * gathered in its static list. Every write method returns false and findUser returns null. The
 * static context is replaced on each getInstance call, so the broadcast uses the most recent
 * caller's context.
 */
package com.pelvodex.paymentmain.dao;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.List;

/**
 * OtherAppUserDao
 * 通过广播向其他应用请求用户数据
 */
public class OtherAppUserDao implements UserDao {
    
    private static Context context = null;
    private static OtherAppUserDao  instance = null;
    
    private OtherAppUserDao(){
        
    }

    /**
     * 获取单例模式
     */
    public static OtherAppUserDao getInstance(Context ctx) {
        context = ctx;
        if (instance == null){
            instance = new OtherAppUserDao();
        }
        return instance;
    }

    @Override
    public UserBean findUser(String condition, String[] conditionValues) {
        return null;
    }

    @Override
    public List getAllUsers() {
        // 发送广播请求其他应用的用户数据，等待5秒后读取接收到的结果
        Intent intent = new Intent();
        intent.putExtra("pkgName", context.getPackageName());
        intent.setAction("com.pelvodex.paycenter.needuser");
        context.sendBroadcast(intent);
        List users = null;
        try {
            // Blocks the calling thread for the full five seconds, however soon replies arrive.
            Thread.sleep(5000);
            PaymentLog.getInstance().d("等待5秒完成/n");
            int count = UserDataReciver.receivedUsers.size();
            PaymentLog.getInstance().d("总共要到" + count + "份帐号数据");
            // An empty receiver list yields null rather than an empty list.
            if(count> 0) {
                // Returns the receiver's shared list itself, so anything filterUserLoginTime
                // changes applies to that shared list too.
                users = UserDataReciver.receivedUsers;
                PaymentUserInfoUtil.filterUserLoginTime(users);
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("DataManageOtherAppImpl", e);
            users = null;
        }
        return users;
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
