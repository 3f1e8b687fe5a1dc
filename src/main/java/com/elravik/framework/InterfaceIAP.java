/*
 * Contract for IAP plugins such as IAPOnlinePelvoDex.
 */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	
	/**
	 * Appended in decimal, as 8, to the class name when IAPWrapper.onPayResult builds the sender
	 * name.
	 */
	public final static int PluginType=0x08;
    /** for pay for products.
     * 
     * @param info product info
     */
	public void payForProduct(Hashtable<String, String> info);
    public void setDebugMode(boolean debug);
    public String getSDKVersion();
    public String getPluginVersion();
    public String getPluginId();
    public String getOrderId();
}
