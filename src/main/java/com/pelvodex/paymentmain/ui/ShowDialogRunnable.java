/*
 * Shows the given loading dialog; BindPhoneClickListener posts it to the controller's handler
 * before sending the bind request, so it runs ahead of the dismiss Runnables.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.view.LoadingDialog;

class ShowDialogRunnable implements Runnable {
	final BindPhoneClickListener owner;
	private final LoadingDialog dialog;

	ShowDialogRunnable(BindPhoneClickListener owner, LoadingDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.show();
	}
}
