/*
 * Social plugin contract made of the framework social interface plus activity callbacks, with
 * initSDK but no callback setter or codes.
 */
package com.cyledor.cocosruntime.thirdparty;

import com.elravik.framework.IActivityCallback;
import com.elravik.framework.InterfaceSocial;

public interface ICocosRuntimeSocialPlugin extends IActivityCallback, InterfaceSocial {
    public void initSDK();
}
