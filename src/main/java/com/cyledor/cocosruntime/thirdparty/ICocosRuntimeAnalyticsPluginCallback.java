/*
 * Analytics callback that receives its plugin through setAnalyticsPlugin and declares no result
 * reporting.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface ICocosRuntimeAnalyticsPluginCallback extends ICocosRuntimePluginWrapper {
    public void setAnalyticsPlugin(ICocosRuntimeAnalyticsPlugin plugin);
}
