/*
 * Gives access to a plugin list string, developer info as string pairs, and one callback for each
 * of the seven plugin kinds: push, ads, analytics, IAP, share, social and user.
 */
package com.cyledor.cocosruntime.thirdparty;

import java.util.Hashtable;

public interface ICocosRuntimePluginManager {

	public String getPluginList();
	public Hashtable<String, String> getDeveloperInfo();

	public ICocosRuntimePushPluginCallback getPushPluginCallback();
	public ICocosRuntimeAdsPluginCallback getAdsPluginCallback();
	public ICocosRuntimeAnalyticsPluginCallback getAnalyticsPluginCallback();
	public ICocosRuntimeIAPPluginCallback getIAPPluginCallback();
	public ICocosRuntimeSharePluginCallback getSharePluginCallback();
	public ICocosRuntimeSocialPluginCallback getSocialPluginCallback();
	public ICocosRuntimeUserPluginCallback getUserPluginCallback();
}
