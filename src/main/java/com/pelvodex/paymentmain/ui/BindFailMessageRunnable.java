/*
 * Runs on the handler when the server answers with a completeCode other than "success". It closes
 * the loading dialog if it is still showing and toasts the server's message after the bind-failed
 * prefix.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.view.LoadingDialog;

class BindFailMessageRunnable implements Runnable {
	final BindCallBack owner;
	private final LoadingDialog dialog;
	private final Context context;
	private final String message;

	BindFailMessageRunnable(BindCallBack owner, LoadingDialog dialog, Context context, String message) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		PaymentToast.ToastShort(context, "绑定失败，" + message);
	}
}
