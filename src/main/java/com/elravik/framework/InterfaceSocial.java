/*
 * Contract for social plugins covering sign-in and sign-out, achievements, leaderboard scores and
 * their display.
 */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceSocial {
	/**
	 * A single bit, distinct from the other PluginType values.
	 */
	public final static int PluginType=0x04;
    public void signIn();
    public void signOut();
    public void unlockAchievement(Hashtable<String, String> achievementInfo);
    public void submitScore(String leaderboardId, long score);
    public void showAchievements();
    public void showLeaderboard(String leaderboardId);
    public void setDebugMode(boolean debug);
    public String getSDKVersion();
    public String getPluginVersion();
}
