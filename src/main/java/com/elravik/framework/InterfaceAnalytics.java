/*
 * Contract for analytics plugins covering session start and stop, error and event logging with
 * optional string parameters, timed events and uncaught-exception capture.
 */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceAnalytics {
	/**
	 * A single bit, like each other plugin interface's PluginType.
	 */
	public final static int PluginType=0x01;
	public void startSession();
    public void setCaptureUncaughtException(boolean isEnabled);
    public void setSessionContinueMillis(int seconds);
    public void logError(String errorId, String message);
    public void logEvent(String eventId);
    public void logEvent(String eventId, Hashtable<String, String> params);
    public void logTimedEventBegin(String eventId);
    public void logTimedEventEnd(String eventId);
    public void stopSession();
    public void setDebugMode(boolean isDebug);
    public String getSDKVersion();
    public String getPluginVersion();
}
