/*
 * Handles a logout response by posting one of four Runnables to a new Handler on the context's
 * main looper, so the dialog, the toast and the caller's callback all run on the main thread. A
 * loginOutCode of "success" leads to LogoutSuccessRunnable. A transport failure, any other code,
 * or an exception while reading the result each lead to a failure Runnable that passes the raw
 * result to callback.onFail.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.view.LoadingDialog;

import org.json.JSONObject;

/**
 * 注销回调
 */

class LogoutCallBack implements ResponseCallBack {
	
	
	private final Context context;
	
	private final LoadingDialog dialog;
	
	private final ResponseCallBack callback;
	
	LogoutCallBack(PaymentUsercenterContro controller, Context context,
	               LoadingDialog dialog, ResponseCallBack callback) {
		this.context = context;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public void onFail(final Object result) {

		new Handler(context.getMainLooper()).post(new LogoutNetFailRunnable(this, dialog, callback, result, context));
	}
	
	@Override
	public void onSuccess(final Object result) {
		
		try {
			final JSONObject obj = (JSONObject) result;
			// A result that is not a JSONObject, or one without loginOutCode, throws and is
			// handled by the catch below.
			if (obj.getString("loginOutCode").equals("success")) {

				
				new Handler(context.getMainLooper()).post(new LogoutSuccessRunnable(this, dialog, callback, result));
			} else {

				new Handler(context.getMainLooper()).post(new LogoutRejectRunnable(this, dialog, callback, result, context));
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenter", e);

			new Handler(context.getMainLooper()).post(new LogoutErrorRunnable(this, dialog, callback, result, context));
		}
	}
	
}
