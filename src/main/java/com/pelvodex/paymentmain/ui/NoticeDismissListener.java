/*
 * Close handler for the notice dialog: it dismisses the controller's dialog_notice if it exists
 * and is showing, and leaves the field set.
 */
package com.pelvodex.paymentmain.ui;

import android.view.View;

class NoticeDismissListener implements View.OnClickListener {
	final PaymentUsercenterContro owner;

	NoticeDismissListener(PaymentUsercenterContro owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.dialog_notice != null && owner.dialog_notice.isShowing()) {

			owner.dialog_notice.dismiss();
		}
		
	}
}
