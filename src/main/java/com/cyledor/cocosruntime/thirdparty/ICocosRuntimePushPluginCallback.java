/*
 * Push callback that receives its plugin through setPushPlugin and takes action results as a code
 * and message.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface ICocosRuntimePushPluginCallback extends ICocosRuntimePluginWrapper {
    public void setPushPlugin(ICocosRuntimePushPlugin plugin);
    public void onActionResult(int code, String msg);
}
