/*
 * Social callback that receives its plugin through setSocialPlugin and takes action results as a
 * code and message.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface ICocosRuntimeSocialPluginCallback extends ICocosRuntimePluginWrapper {
    public void setSocialPlugin(ICocosRuntimeSocialPlugin plugin);
    public void onActionResult(int code, String msg);
}
