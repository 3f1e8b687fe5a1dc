/*
 * Declares what an analytics plugin must offer by joining the framework analytics interface with
 * activity callbacks, and adds int codes for account gender, account type, task type and account
 * operation.
 */
package com.cyledor.cocosruntime.thirdparty;

import com.elravik.framework.IActivityCallback;
import com.elravik.framework.InterfaceAnalytics;

public interface ICocosRuntimeAnalyticsPlugin extends IActivityCallback, InterfaceAnalytics {
    // Account的Gender
    public static final int ACCOUNT_GENDER_MALE = 0;
    /**
     * Gender values run 0 to 2 with unknown last, so any other int has no named gender.
     */
    public static final int ACCOUNT_GENDER_FEMALE = 1;
    public static final int ACCOUNT_GENDER_UNKNOWN = 2;

    // Account的类型
    public static final int ACCOUNT_TYPE_ANONYMOUS = 0;
    /**
     * Account type codes run 0 to 5, starting from anonymous at 0.
     */
    public static final int ACCOUNT_TYPE_REGISTED = 1;
    public static final int ACCOUNT_TYPE_SINA_WEIBO = 2;
    public static final int ACCOUNT_TYPE_QQ = 3;
    public static final int ACCOUNT_TYPE_QQ_WEIBO = 4;
    public static final int ACCOUNT_TYPE_ND91 = 5;

    /**
     * Task type codes run 0 to 5, with 5 as the catch-all for other tasks.
     */
    public static final int TASK_TYPE_GUIDE_LINE    = 0;
    public static final int TASK_TYPE_MAIN_LINE     = 1;
    public static final int TASK_TYPE_BRANCH_LINE   = 2;
    public static final int TASK_TYPE_DAILY         = 3;
    public static final int TASK_TYPE_ACTIVITY      = 4;
    public static final int TASK_TYPE_OTHER         = 5;

    /**
     * Operation codes 0 to 2 form a separate set, so the same int means a task type or an
     * operation depending on the call it is passed to.
     */
    public static final int ACCOUNT_OPERATE_LOGIN    = 0;
    public static final int ACCOUNT_OPERATE_LOGOUT   = 1;
    public static final int ACCOUNT_OPERATE_REGISTER = 2;

    /**
     * The analytics callback type declares no result method, unlike the ads, IAP and user
     * callbacks.
     */
    public void initSDK();
    public void setAnalyticsPluginCallback(ICocosRuntimeAnalyticsPluginCallback cb);
}
