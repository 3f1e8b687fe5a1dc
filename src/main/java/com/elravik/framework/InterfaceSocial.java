package com.elravik.framework;

import java.util.Hashtable;

/**
 * PluginType 0x04. The type values are single bits, one per plugin interface.
 */
public interface InterfaceSocial {
	public final static int PluginType=0x04;
    public void signIn();
    public void signOut();
    public void unlockAchievement(Hashtable<String, String> hashtable);
    public void submitScore(String s, long value);
    public void showAchievements();
    public void showLeaderboard(String s);
    public void setDebugMode(boolean debug);
    public String getSDKVersion();
    public String getPluginVersion();
}
