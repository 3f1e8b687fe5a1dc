package com.pelvodex.paymentmain.dao;

import android.content.Context;

import com.pelvodex.paymentmain.business.RequestCallBack;

/**
 * RequestSender
 * 发送http请求的接口
 */
public interface RequestSender {
	
	/**
	 * http 请求
	 */
	public void request(Context ctx, String url, String[] keys, String[] values, RequestCallBack requestCallBack);

}
