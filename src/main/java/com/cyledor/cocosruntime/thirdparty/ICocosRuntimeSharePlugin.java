/*
 * Share plugin contract that joins the framework share interface with activity callbacks and adds
 * share result codes.
 */
package com.cyledor.cocosruntime.thirdparty;

import com.elravik.framework.IActivityCallback;
import com.elravik.framework.InterfaceShare;

public interface ICocosRuntimeSharePlugin extends IActivityCallback, InterfaceShare {
    /**
     * Share result codes run 0 to 3, and success is 0, as in the IAP pay codes.
     */
    public static final int SHARERESULT_SUCCESS = 0;
    public static final int SHARERESULT_FAIL = 1;
    public static final int SHARERESULT_CANCEL = 2;
    public static final int SHARERESULT_NETWORK_ERROR = 3;

    public void initSDK();
    public void setSharePluginCallback(ICocosRuntimeSharePluginCallback cb);
}
