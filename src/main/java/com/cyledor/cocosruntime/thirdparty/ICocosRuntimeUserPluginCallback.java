/*
 * User callback that receives its plugin through setUserPlugin and takes action results as a code
 * and message.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface ICocosRuntimeUserPluginCallback extends ICocosRuntimePluginWrapper {
    public void setUserPlugin(ICocosRuntimeUserPlugin plugin);
    public void onActionResult(int ret, String msg);
}
