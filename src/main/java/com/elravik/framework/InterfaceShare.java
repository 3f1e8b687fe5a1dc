/*
 * Contract for share plugins, which take the content to share as a string hashtable.
 */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceShare {
	public final static int PluginType=0x02;
    public void setDebugMode(boolean debug);
    public void share(Hashtable<String, String> shareInfo);
    public String getSDKVersion();
    public String getPluginVersion();
}
