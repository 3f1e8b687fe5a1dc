/*
 * Shows a short toast saying the phone number must be 11 digits; BindPhoneClickListener posts it
 * to the controller's handler when the typed number has any other length.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentToast;

class PhoneLengthToastRunnable implements Runnable {
	final BindPhoneClickListener owner;
	private final Context context;

	PhoneLengthToastRunnable(BindPhoneClickListener owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		PaymentToast.ToastShort(context, "手机号必须是11位。");
	}
}
