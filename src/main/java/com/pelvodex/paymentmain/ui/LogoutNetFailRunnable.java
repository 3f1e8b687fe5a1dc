/*
 * Runs on the main thread after the logout request itself failed. It dismisses the loading dialog,
 * forwards the failure result to the callback's onFail when a callback was given, and then toasts
 * that logout failed and the user should check the network and retry.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.widget.Toast;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.view.LoadingDialog;

class LogoutNetFailRunnable implements Runnable {
	final LogoutCallBack owner;
	private final LoadingDialog dialog;
	private final ResponseCallBack callback;
	private final Object result;
	private final Context context;

	LogoutNetFailRunnable(LogoutCallBack owner, LoadingDialog dialog, ResponseCallBack callback, Object result, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.callback = callback;
		this.result = result;
		this.context = context;
	}

	public void run() {
		dialog.dismiss();
		if (callback != null)
			callback.onFail(result);
		Toast.makeText(context, "注销失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
	}
}
