/*
 * Contract for ad plugins: JSON-described ads are preloaded, shown and hidden, and points can be
 * spent or queried.
 */
package com.elravik.framework;

import org.json.JSONObject;

public interface InterfaceAds {
	/**
	 * A single bit, distinct from the other plugin interfaces' PluginType values.
	 */
	public final static int PluginType=0x10;
    public void setDebugMode(boolean debug);
    public void preloadAds(JSONObject adInfo);
    public void showAds(JSONObject adInfo);
    public void hideAds(JSONObject adInfo);
    public void spendPoints(int point);
    public float queryPoints();
    public boolean isAdTypeSupported(int adsType);
    public String getSDKVersion();
    public String getPluginVersion();
}
