/*
 * Holds the user data directory on external storage, computed once when the class loads.
 */
package com.pelvodex.paymentmain.dao;

import android.os.Environment;

/**
 * 用户数据在sdcard上的存放目录
 */
public class UserDataPaths {
    public static String USER_DATA_PATH = Environment.getExternalStorageDirectory() + "/pelvodex/user/";
}
