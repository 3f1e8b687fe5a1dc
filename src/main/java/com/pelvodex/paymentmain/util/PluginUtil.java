/*
 * Sleeps in 50 ms steps while PLUGIN_INSTALLING is set, and an interrupt ends the wait early. It
 * then installs PaymentUserInfo.apk from assets if PluginManager has no context for that package.
 * PluginManager.getInstance(Context) must have been called first, or the no-argument getInstance
 * returns null.
 */
package com.pelvodex.paymentmain.util;

import com.pelvodex.plugin.manager.PluginManager;

/**
 * 插件工具
 */
public class PluginUtil {

	/**
	 * 确认用户中心插件已安装：正在安装就等它装完，从未安装就从assets安装
	 */
	public static void checkPluginInstall() {
		while (PaymentConstants.PLUGIN_INSTALLING) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		PluginManager pm = PluginManager.getInstance();
		if (pm.getPluginContext("com.pelvodex.paymentuserinfo") == null) {
			pm.installPluginByAssets("PaymentUserInfo.apk");
		}
	}
}
