/*
 * Posted by BindCallBack.onFail: it closes the loading dialog if it is still showing, then shows a
 * fixed toast saying binding failed and asking the user to check the network and retry.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.view.LoadingDialog;

class BindNetFailRunnable implements Runnable {
	final BindCallBack owner;
	private final LoadingDialog dialog;
	private final Context context;

	BindNetFailRunnable(BindCallBack owner, LoadingDialog dialog, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void run() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		PaymentToast.ToastShort(context, "绑定失败，请检查网络稍后重试。");
	}
}
