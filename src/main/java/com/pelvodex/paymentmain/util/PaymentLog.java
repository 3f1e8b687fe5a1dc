/*
 * One shared logger. d and i write under a fixed tag. The E overloads take the caller's tag, and
 * the exception overload also passes the exception so its stack trace is logged. String.valueOf
 * turns a null message into "null".
 */
package com.pelvodex.paymentmain.util;

import android.util.Log;

/**
 * 支付中心日志
 */
public class PaymentLog {

	private static final String TAG = "PaymentCenter";
	private static final PaymentLog instance = new PaymentLog();

	public static PaymentLog getInstance() {
		return instance;
	}

	public void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public void E(String tag, Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public void E(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
