/*
 * Contract for user plugins: login, login state, user id, plugin id and version queries, and a
 * function-support check by name.
 */
package com.elravik.framework;

public interface InterfaceUser {
	public final static int PluginType=0x20;
    /** for login.
     */
	public void login();
    public boolean isLogined();
    public boolean isSupportFunction(String strFunction);
    public String getUserID();
    public String getSDKVersion();
    public String getPluginVersion();
    public String getPluginId();
    public void setDebugMode(boolean debug);
}
