/*
 * Adds to the framework user interface an initSDK call, a callback setter, and action result codes
 * 0 to 17 covering init, login, logout, platform pages, account checks, account switching and a
 * shop.
 */
package com.cyledor.cocosruntime.thirdparty;

import com.elravik.framework.IActivityCallback;
import com.elravik.framework.InterfaceUser;

/**
 * User plugin: the ElraVik user interface plus activity callbacks.
 */
public interface ICocosRuntimeUserPlugin extends IActivityCallback, InterfaceUser {
    /**
     * Init outcomes come first, at 0 and 1.
     */
    public static final int ACTION_RET_INIT_SUCCESS = 0;
    public static final int ACTION_RET_INIT_FAIL = 1;
    /**
     * Login outcomes take codes 2 to 6, and 4 marks a login that was not needed, which is separate
     * from success at 2.
     */
    public static final int ACTION_RET_LOGIN_SUCCESS = 2;
    public static final int ACTION_RET_LOGIN_TIMEOUT = 3;
    public static final int ACTION_RET_LOGIN_NO_NEED = 4;
    public static final int ACTION_RET_LOGIN_FAIL = 5;
    public static final int ACTION_RET_LOGIN_CANCEL = 6;
    /**
     * Logout results use 7 and 8, and platform entry, back, pause and exit events follow at 9 to
     * 12.
     */
    public static final int ACTION_RET_LOGOUT_SUCCESS = 7;
    public static final int ACTION_RET_LOGOUT_FAIL = 8;
    public static final int ACTION_RET_PLATFORM_ENTER = 9;
    public static final int ACTION_RET_PLATFORM_BACK = 10;
    public static final int ACTION_RET_PAUSE_PAGE = 11;
    public static final int ACTION_RET_EXIT_PAGE = 12;
    public static final int ACTION_RET_ANTIADDICTIONQUERY = 13;
    public static final int ACTION_RET_REALNAMEREGISTER = 14;
    /**
     * Account switch results use 15 and 16, and 17 opens a shop, leaving no gaps from 0 to 17.
     */
    public static final int ACTION_RET_ACCOUNTSWITCH_SUCCESS = 15;
    public static final int ACTION_RET_ACCOUNTSWITCH_FAIL = 16;
    public static final int ACTION_RET_OPENSHOP = 17;

    /**
     * setUserPluginCallback supplies the ICocosRuntimeUserPluginCallback, whose onActionResult
     * takes an int ret and a message.
     */
    public void initSDK();
    public void setUserPluginCallback(ICocosRuntimeUserPluginCallback cb);
}
