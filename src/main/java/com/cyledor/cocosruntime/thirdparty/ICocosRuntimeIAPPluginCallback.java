/*
 * IAP callback that receives its plugin through setIAPPlugin and takes pay results as a code and
 * message.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface ICocosRuntimeIAPPluginCallback extends ICocosRuntimePluginWrapper {
    public void setIAPPlugin(ICocosRuntimeIAPPlugin plugin);
    public void onActionResult(int code, String msg);
}
