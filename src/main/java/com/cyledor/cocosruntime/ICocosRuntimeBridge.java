/*
 * Declares the calls the runtime bridge exposes: result reports that carry a plugin name with an
 * int code and message for social, user, pay, share, ads and push events, plus a points report,
 * login server lookups and a string decode hook.
 */
package com.cyledor.cocosruntime;

public interface ICocosRuntimeBridge {
	public void elraVikOnSocialResult(String pluginName, int result, String message);
	public void elraVikOnUserActionResult(String pluginName, int result, String message);
	public void elraVikOnPayResult(String pluginName, int result, String message);
	public void elraVikOnShareResult(String pluginName, int result, String message);
	public String elraVikGetLoginServerIP();
	public String elraVikGetLoginServerID();
	public void elraVikOnAdsResult(String pluginName, int ret, String msg);
    public void elraVikOnPlayerGetPoints(String pluginName, int points);
    public void elraVikOnPushActionResult(String pluginName, int ret, String msg);
    public String elraVikPluginDecode(String decoded);
 }
