/*
 * Runs on the main thread after the server confirms logout. It dismisses the loading dialog,
 * toasts success using the plugin manager's context, and passes the result to the callback's
 * onSuccess when a callback was given.
 */
package com.pelvodex.paymentmain.ui;

import android.widget.Toast;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.view.LoadingDialog;
import com.pelvodex.plugin.manager.PluginManager;

class LogoutSuccessRunnable implements Runnable {
	final LogoutCallBack owner;
	private final LoadingDialog dialog;
	private final ResponseCallBack callback;
	private final Object result;

	LogoutSuccessRunnable(LogoutCallBack owner, LoadingDialog dialog, ResponseCallBack callback, Object result) {
		this.owner = owner;
		this.dialog = dialog;
		this.callback = callback;
		this.result = result;
	}

	public void run() {
		dialog.dismiss();
		Toast.makeText(PluginManager.getInstance().getContext(), "注销成功", Toast.LENGTH_SHORT).show();
		if (callback != null)
			callback.onSuccess(result);
		// The current user is cleared only after the callback returns, so code in onSuccess still
		// sees the old value of NOW_LOGIN_USER.
		PaymentConstants.NOW_LOGIN_USER = null;
	}
}
