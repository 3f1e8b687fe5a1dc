/*
 * Broadcast receiver that exchanges account data between apps. On a needuser request from another
 * package, it sends each user from this app's stores of types 0 and 1 back to that package. It
 * sends one updateuser broadcast per user, limited to receivers holding the USER permission. On an
 * updateuser broadcast from another package, it builds a UserBean from the extras and keeps it in
 * receivedUsers, replacing any earlier entry with the same uid.
 */
package com.pelvodex.paymentmain.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * UserDataReciver
 * 与其他应用共享帐号：needuser时回复本应用的用户，updateuser时收下其他应用的用户
 */
public class UserDataReciver extends BroadcastReceiver {
    /**
     * This class keeps the list only in memory, shared by all receiver instances in the process.
     */
    public static List receivedUsers = new ArrayList();

    @Override
    public void onReceive(Context context, Intent intent) {
        String own = context.getPackageName();
        if ("com.pelvodex.paycenter.needuser".equals(intent.getAction())) {
            String pkgName = intent.getStringExtra("pkgName");
            // The request names its sender under "pkgName", while the reply uses "pkgname". A
            // missing sender or this app's own package is ignored.
            if (pkgName == null || pkgName.equals(own)) {
                return;
            }
            // 本应用的数据库和sdcard文件中的用户
            for (int type = 0; type < 2; type++) {
                List users = DaoFactory.create(type, context).getAllUsers();
                if (users == null) {
                    continue;
                }
                for (Object obj : users) {
                    UserBean user = (UserBean) obj;
                    Intent reply = new Intent("com.pelvodex.paycenter.updateuser");
                    // setPackage sends the reply only to the requesting app, and the permission
                    // argument additionally requires that app to hold the USER permission.
                    reply.setPackage(pkgName);
                    reply.putExtra("phone", user.getPhone());
                    reply.putExtra("pkgname", own);
                    reply.putExtra("username", user.getName());
                    reply.putExtra("logintype", user.getLoginType());
                    reply.putExtra("usertype", user.getUserType());
                    reply.putExtra("uid", user.getUid());
                    reply.putExtra("userpass", user.getPass());
                    context.sendBroadcast(reply, "com.pelvodex.paycenter.permission.USER");
                }
            }
        } else if ("com.pelvodex.paycenter.updateuser".equals(intent.getAction())) {
            String pkgName = intent.getStringExtra("pkgname");
            if (pkgName == null || pkgName.equals(own)) {
                return;
            }
            UserBean user = new UserBean();
            user.setPhone(intent.getStringExtra("phone"));
            user.setName(intent.getStringExtra("username"));
            user.setLoginType(intent.getStringExtra("logintype"));
            user.setUserType(intent.getStringExtra("usertype"));
            user.setUid(intent.getStringExtra("uid"));
            user.setPass(intent.getStringExtra("userpass"));
            // Walking backwards keeps removals from skipping entries. TextUtils.equals treats two
            // null uids as equal, so a user without a uid replaces an earlier one without a uid.
            for (int i = receivedUsers.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(((UserBean) receivedUsers.get(i)).getUid(), user.getUid())) {
                    receivedUsers.remove(i);
                }
            }
            // The newest copy always goes to the end of the list.
            receivedUsers.add(user);
        }
    }
}
