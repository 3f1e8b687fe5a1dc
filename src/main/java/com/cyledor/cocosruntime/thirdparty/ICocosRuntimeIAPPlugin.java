/*
 * Declares what an in-app purchase plugin must offer by joining the framework IAP interface with
 * activity callbacks, and adds pay result codes.
 */
package com.cyledor.cocosruntime.thirdparty;

import com.elravik.framework.IActivityCallback;
import com.elravik.framework.InterfaceIAP;

public interface ICocosRuntimeIAPPlugin extends IActivityCallback, InterfaceIAP {
    /**
     * Pay result codes run 0 to 8, and init outcomes at 5 and 6 share this set with payment
     * outcomes, so one handler sees both kinds.
     */
    public static final int PAYRESULT_SUCCESS = 0;
    public static final int PAYRESULT_FAIL = 1;
    public static final int PAYRESULT_CANCEL = 2;
    public static final int PAYRESULT_NETWORK_ERROR = 3;
    public static final int PAYRESULT_PRODUCTIONINFOR_INCOMPLETE = 4;
    public static final int PAYRESULT_INIT_SUCCESS = 5;
    public static final int PAYRESULT_INIT_FAIL = 6;
    public static final int PAYRESULT_NOW_PAYING = 7;
    public static final int PAYRESULT_RECHARGE_SUCCESS = 8;

    public void initSDK();
    public void setIAPPluginCallback(ICocosRuntimeIAPPluginCallback cb);
}
