package com.elravik.framework;

import java.util.Hashtable;

/**
 * PluginType 0x01. Ads, analytics, share, social, IAP, user and push each use a distinct single
 * bit, from 0x01 to 0x40.
 */
public interface InterfaceAnalytics {
	public final static int PluginType=0x01;
	public void startSession();
    public void setCaptureUncaughtException(boolean isEnabled);
    public void setSessionContinueMillis(int seconds);
    public void logError(String s, String s1);
    public void logEvent(String s);
    public void logEvent(String s, Hashtable<String, String> hashtable);
    public void logTimedEventBegin(String s);
    public void logTimedEventEnd(String s);
    public void stopSession();
    public void setDebugMode(boolean isDebug);
    public String getSDKVersion();
    public String getPluginVersion();
}
