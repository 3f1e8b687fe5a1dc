/*
 * Share callback that receives its plugin through setSharePlugin and takes share results as a code
 * and message.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface ICocosRuntimeSharePluginCallback extends ICocosRuntimePluginWrapper {
    public void setSharePlugin(ICocosRuntimeSharePlugin plugin);
    public void onActionResult(int ret, String msg);
}
