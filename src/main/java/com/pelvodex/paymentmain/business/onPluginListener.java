/*
 * Outcome of a plugin download started through PluginFactory.downLoadPlugin. Neither callback
 * carries any detail.
 */
package com.pelvodex.paymentmain.business;

/**
 * 插件下载结果监听
 */
public interface onPluginListener {

	public void onSuccess();

	public void onFail();
}
