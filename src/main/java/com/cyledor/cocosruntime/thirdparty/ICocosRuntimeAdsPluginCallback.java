/*
 * Ads callback that receives its plugin through setAdsPlugin and takes result codes with messages
 * and point counts.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface ICocosRuntimeAdsPluginCallback extends ICocosRuntimePluginWrapper {
    public void setAdsPlugin(ICocosRuntimeAdsPlugin plugin);
    public void onActionResult(int code, String msg);
    public void onPlayerGetPoints(int points);
}
