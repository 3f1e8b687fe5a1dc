/*
 * An implementer must override at least one onFail. Otherwise the two defaults call each other
 * without end.
 */
package com.pelvodex.paymentmain.business;

/**
 * ResponseCallBack
 * 业务请求结果回调: 两个onFail互相转发, 实现其中一个即可收到所有失败
 */
public interface ResponseCallBack extends RequestCallBack {

	@Override
	public default void onFail(Object object) {
		onFail(object == null ? null : object.toString());
	}

	public default void onFail(String errMsg) {
		onFail((Object) errMsg);
	}
}
