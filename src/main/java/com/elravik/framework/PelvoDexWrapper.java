/*
 * Keeps one lazily created instance that starts the payment center once and holds the login state
 * (logged-in flag, uid, user name) shared by whichever user and IAP adapters call initSDK. initSDK
 * records the adapter, returns early on later calls, then sets up the payment center and the
 * floating user ball and registers the login and logout listeners. A login runs in stages:
 * userLogin or enterPlatform stores the callback and opens the login screen, onLoginFinish parses
 * the result, and on success getAccessToken posts the uid and token, so the flag is set only once
 * that server check answers "ok". userLogin, logout and enterPlatform all use paymentCenter, so
 * initSDK must have succeeded first.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeUserPlugin;
import com.elravik.Util.SdkHttpListener;
import com.pelvodex.paymentmain.business.FindUserDataListener;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.onLoginListener;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.PaymentConstants;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide wrapper around the Pelvodex payment center, shared by the user adapter and the IAP
 * adapter; all login state lives here.
 */
public class PelvoDexWrapper {
    private static final String PLUGIN_VERSION = "2.1.2_3.1";
    /**
     * Sent as plugin_id in the token-check request built by getInfo.
     */
    private static final String PLUGIN_ID = "14";
    private static final String CHANNEL = "pelvodex";
    private static final String SDK_VERSION = "3.1";
    private static final String LOG_TAG = "PelvoDexWrapper";

    /**
     * Assigned by initSDK and used by enterPlatform and the onDestroy callback to reach the user
     * center; logout uses its own parameter instead.
     */
    public Activity activity;

    /**
     * Set to true only by a token-check response with status "ok" or by setLogin, and cleared by a
     * successful logout notice.
     */
    private boolean mIsLogined = false;
    /**
     * Raised before the app key is checked and lowered again if the key is missing, so a failed
     * call lets the next call retry.
     */
    private boolean mIsInited = false;
    private String mUid = "";
    private String mUserName = "";
    private boolean mDebug = false;
    /**
     * Filled by the adapter type passed to initSDK; logout results go to the user adapter, cast to
     * UserPelvoDex.
     */
    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PelvoDexWrapper mInstance = null;
    private PaymentCenterInstance paymentCenter;
    private PaymentFloatInteface floatInteface;

    /**
     * Callback of the latest userLogin or not-logged-in enterPlatform call; onLoginFinish reports
     * to it and hands it on to getAccessToken.
     */
    private ILoginCallback mListener;

    public static PelvoDexWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new PelvoDexWrapper();
        }
        return mInstance;
    }

    /**
     * To initialize it.
     *
     * @param curInfo The developer information, including Pelvodex AppKey
     *
     * @return <code>true</code> if it finished initialization flow without error;
     *         <code>false</code> if it has error in initialization flow.
     */
    public boolean initSDK(Activity act, Hashtable<String, String> curInfo,
                           ILoginCallback listener, Object adapter) {
        // The adapter is stored before the init check, so a second adapter (for example IAP after
        // user) is still recorded when the SDK is already running; an object that implements
        // neither interface is ignored.
        if (adapter instanceof InterfaceUser) {
            mUserAdapter = (InterfaceUser) adapter;
        } else if (adapter instanceof InterfaceIAP) {
            mIAPAdapter = (InterfaceIAP) adapter;
        }

        // Later calls return true without reading curInfo or registering listeners again, so their
        // listener never gets an init-success call.
        if (mIsInited) {
            return true;
        }

        boolean isValid = false;
        mIsInited = true;

        activity = act;
        // curInfo must be non-null; only a missing "PelvoDexAppKey" entry is treated as an error.
        String appKey = curInfo.get("PelvoDexAppKey");
        // A missing key returns false and calls no listener.
        if (appKey == null) {
            LogD("appKey error!");
            mIsInited = false;
            return isValid;
        }
        isValid = true;

        // Reads "isDebugMode" from the channel info; only the exact text "true" turns on test
        // mode.
        mDebug = PluginHelper.getDebugModeStatus();
        String gameName = PluginHelper.getApplicationName();


        // 初始化
        paymentCenter = PaymentCenterInstance.getInstance(act);
        paymentCenter.initial(appKey, gameName);
        paymentCenter.setTestMode(mDebug);
        paymentCenter.setChangeAccountAutoToLogin(true);

        //创建用户悬浮球对象。
        floatInteface = paymentCenter.createFloat();

        // Init success is reported to the listener when findUserData completes, not through the
        // return value, which only means an app key was present.
        paymentCenter.findUserData(new FindUserDataListener() {
            @Override
            public void findUserDataComplete() {
                LogD("user init success");
                listener.onSuccessed(ICocosRuntimeUserPlugin.ACTION_RET_INIT_SUCCESS, "init success");
            }
        });


        paymentCenter.setListeners(new onLoginListener() {
            @Override
            public void onLoginOut(String loginOutCode) {
                LogD("onLoginOut:" + loginOutCode);
                try {
                    // The argument is a JSON string whose "loginOutCode" field holds the status;
                    // for example {"loginOutCode":"success"} clears the flag and passes the whole
                    // raw string to the user adapter as logout success.
                    JSONObject loginOutJson = new JSONObject(loginOutCode);
                    String code = loginOutJson.getString("loginOutCode");
                    if ("success".equals(code)) {
                        mIsLogined = false;
                        if (mUserAdapter != null) {
                            ((UserPelvoDex) mUserAdapter).actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGOUT_SUCCESS, loginOutCode);
                        }

                    } else {
                        if (mUserAdapter != null) {
                            ((UserPelvoDex) mUserAdapter).actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGOUT_FAIL, loginOutCode);
                        }
                    }
                } catch (JSONException e) {
                    // Unparsable text or a missing "loginOutCode" field is reported as a logout
                    // failure.
                    LogE("onLoginOut error", e);
                    if (mUserAdapter != null) {
                        ((UserPelvoDex) mUserAdapter).actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGOUT_FAIL, "onLoginOut error");
                    }
                }
            }

            @Override
            public void onLoginFinish(String loginResult) {
                // Results that arrive before any login was requested (mListener still null), or
                // null results, are dropped.
                if (mListener != null && loginResult != null) {
                    try {
                        JSONObject loginJson = new JSONObject(loginResult);
                        String loginState = loginJson
                                .getString("login_state");
                        String uid;
                        String token;

                        if (loginState != null && loginState.equals("success")) {

                            // A missing uid, token or uname throws JSONException and ends in the
                            // login-fail branch below.
                            uid = loginJson.getString("uid");
                            token = loginJson.getString("token");
                            mUserName = loginJson.getString("uname");

                            // The uid is stored before the server check, so getUserID returns the
                            // new uid even if that check later fails.
                            mUid = uid;

                            floatInteface.show();
                            // The login is not complete yet; getAccessToken reports the outcome to
                            // mListener.
                            getAccessToken(act, getInfo(uid, token), mListener);

                        } else {
                            String error = loginJson
                                    .getString("error");
                            // An error of "cancel_login" reports cancel, any other non-blank error
                            // reports failure, and a blank error makes no callback.
                            if (error != null && error.trim().length() > 0
                                    && error.equals("cancel_login")) {

                                mListener.onFailed(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_CANCEL, "login cancel, error=" + error);
                            } else if (error != null && error.trim().length() > 0) {
                                mListener.onFailed(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_FAIL, "login fail, error=" + error);
                            }
                        }

                    } catch (JSONException e) {
                        LogE("onLoginFinish error", e);
                        mListener.onFailed(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_FAIL, "onLoginFinish error");
                    }
                }
            }
        });

        setActivityCallback();

        return isValid;
    }

    /**
     * Requires a successful initSDK, since paymentCenter is only assigned there. The result arrives
     * later through onLoginFinish.
     */
    public void userLogin(Activity act, ILoginCallback listener) {
        mListener = listener;
        paymentCenter.getUsercenterApi(act).go2Login();

    }


    /**
     * 登出
     *
     * @param logoutCallback
     */
    public void logout(Activity activity, ResponseCallBack logoutCallback) {
        // When not logged in, onFail(null) is called at once and the platform is never asked.
        if (!isLogined()) {
            LogD("it is not logined,connot call logout");
            logoutCallback.onFail(null);
            return;
        }
        try {
            // The name comes from PaymentConstants.NOW_LOGIN_USER, not from the stored mUserName;
            // any exception, including one from that lookup, is reported as onFail(null).
            mUserName = PaymentConstants.NOW_LOGIN_USER.getName();
            paymentCenter.getUsercenterApi(activity).loginOut(activity, mUserName, logoutCallback);
        } catch (Exception e) {
            LogE("logout error", e);
            logoutCallback.onFail(null);
        }
    }

    /**
     * When logged in, opens the user center and reports platform-enter at once; otherwise stores
     * the listener and opens login, and the result arrives through onLoginFinish.
     */
    public void enterPlatform(ILoginCallback listener) {
        if (isLogined()) {
            PaymentUsercenterContro userCenter = paymentCenter.getUsercenterApi(activity);
            userCenter.go2Ucenter();
            listener.onSuccessed(ICocosRuntimeUserPlugin.ACTION_RET_PLATFORM_ENTER, "platform enter");
        } else {
            mListener = listener;
            PaymentUsercenterContro userCenter = paymentCenter.getUsercenterApi(activity);
            userCenter.go2Login();
        }
    }

    public boolean SDKinited() {
        return mIsInited;
    }

    public boolean isLogined() {
        return mIsLogined;
    }

    public void setLogin(boolean value) {
        mIsLogined = value;
    }

    /**
     * Returns "" until a successful login result arrives; logout does not reset it.
     */
    public String getUserID() {
        return mUid;
    }


    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    /**
     * Posts the uid and token through UserWrapper; the response is JSON whose "status" field
     * decides the outcome.
     */
    private void getAccessToken(Context context,
                                Hashtable<String, String> info,
                                final ILoginCallback listener) {
        UserWrapper.getAccessToken(context, info, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                try {
                    LogD("response=>" + response);
                    JSONObject json = new JSONObject(response);
                    // A missing "status" throws JSONException and is reported as a login failure
                    // with the exception message.
                    if (json.getString("status").equals("ok")) {
                        mIsLogined = true;
                        // The "ext" value is passed to the caller with result code 5; optString
                        // gives "" when the field is absent.
                        String ext = json.optString("ext");
                        if (ext == null)
                            ext = "";
                        listener.onSuccessed(5, ext);
                    } else {
                        listener.onFailed(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_FAIL, "status fail");
                    }
                } catch (JSONException e) {
                    listener.onFailed(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_FAIL, e.getMessage());
                }
            }

            @Override
            public void onError() {
                // A failed request reports a login failure; the logged-in flag is left unchanged.
                listener.onFailed(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_FAIL, "getAccessToken error");
            }
        });
    }


    /**
     * Request body for the token check, e.g. plugin_id=14, channel=pelvodex, plus the uid and token
     * from the login result.
     */
    private Hashtable<String, String> getInfo(String uid, String token) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("plugin_id", getPluginId());
        info.put("channel", CHANNEL);
        info.put("uid", uid);
        info.put("token", token);
        return info;
    }


    /**
     * Registers one lifecycle callback with PluginWrapper on each successful initSDK; only
     * onDestroy does anything, closing the user center.
     */
    protected void setActivityCallback() {
        IActivityCallback listener = new IActivityCallback() {

            @Override
            public void onStop() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onDestroy() {
                PaymentUsercenterContro usercenter = paymentCenter.getUsercenterApi(activity);
                usercenter.finish();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {

            }

        };
        PluginWrapper.setActivityCallback(listener);
    }

    protected void LogE(String msg, Exception e) {
        // With a null exception only the message is logged.
        if (e == null) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    /**
     * Exceptions thrown while logging are caught and sent to LogE, so debug logging never escapes
     * to the caller.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }


    public PaymentFloatInteface getFloatInteface() {
        return floatInteface;
    }

    /**
     * Replaces the float that onLoginFinish shows after a successful login.
     */
    public void setFloatInteface(PaymentFloatInteface floatInteface) {
        this.floatInteface = floatInteface;
    }


}
