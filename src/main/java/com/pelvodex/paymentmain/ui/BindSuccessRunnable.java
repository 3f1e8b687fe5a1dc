/*
 * Runs on the handler after a successful bind: it dismisses the loading dialog and toasts success.
 * If the controller's remind-bind dialog is open, it closes it and clears the field.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.view.LoadingDialog;

class BindSuccessRunnable implements Runnable {
	final BindCallBack owner;
	private final LoadingDialog dialog;
	private final Context context;

	BindSuccessRunnable(BindCallBack owner, LoadingDialog dialog, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void run() {
		dialog.dismiss();
		PaymentToast.ToastShort(context, "绑定手机成功。");
		// The controller is reached through the owner chain BindCallBack, then
		// BindPhoneClickListener, then PaymentUsercenterContro.
		if (owner.owner.owner.dialog_remindBind != null && owner.owner.owner.dialog_remindBind.isShowing()) {

			owner.owner.owner.dialog_remindBind.dismiss();
			owner.owner.owner.dialog_remindBind = null;
		}
	}
}
