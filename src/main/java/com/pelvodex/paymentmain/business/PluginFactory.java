/*
 * Thin front over the PluginDaoImpl singleton. Each instance keeps the context it was created with
 * and passes it on for plugin downloads, while info requests use only the URL and callback.
 * createPluginFactory returns a new instance on every call.
 */
package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.pelvodex.paymentmain.dao.PluginDaoImpl;

/**
 * 插件版本查询与下载
 */
public class PluginFactory {

	private final Context context;

	private PluginFactory(Context context) {
		this.context = context;
	}

	public static PluginFactory createPluginFactory(Context context) {
		return new PluginFactory(context);
	}

	public void getPluginInfo(String url, ResponseCallBack callback) {
		PluginDaoImpl.getInstance().requestPlugin(url, callback);
	}

	public void downLoadPlugin(String url, onPluginListener listener) {
		PluginDaoImpl.getInstance().downloadPlugin(context, url, listener);
	}
}
