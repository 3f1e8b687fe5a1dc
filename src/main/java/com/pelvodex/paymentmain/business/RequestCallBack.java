/*
 * Result of an HTTP request. HttpRequestFactory's sender passes a parsed JSON value to onSuccess.
 */
package com.pelvodex.paymentmain.business;

/**
 * RequestCallBack
 * http请求结果回调
 */
public interface RequestCallBack {

	public void onSuccess(Object object);

	public void onFail(Object object);
}
