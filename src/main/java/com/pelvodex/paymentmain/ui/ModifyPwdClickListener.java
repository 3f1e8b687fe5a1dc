/*
 * Click handler that hands the modify-password step to PaymentUsercenterContro.myHandler through a
 * ModifyPwdRunnable.
 */
package com.pelvodex.paymentmain.ui;

import android.view.View;

class ModifyPwdClickListener implements View.OnClickListener {
	final PaymentUsercenterContro owner;

	ModifyPwdClickListener(PaymentUsercenterContro owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
		PaymentUsercenterContro.myHandler.post(new ModifyPwdRunnable(this));
	}
}
