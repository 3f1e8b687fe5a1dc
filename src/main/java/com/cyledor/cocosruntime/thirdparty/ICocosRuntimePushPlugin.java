/*
 * Push plugin contract made of the framework push interface plus activity callbacks, with one
 * action code and no callback setter.
 */
package com.cyledor.cocosruntime.thirdparty;

import com.elravik.framework.IActivityCallback;
import com.elravik.framework.InterfacePush;

public interface ICocosRuntimePushPlugin extends IActivityCallback, InterfacePush {
    public static final int ACTION_RET_RECEIVEMESSAGE = 0;

    public void initSDK();
}
