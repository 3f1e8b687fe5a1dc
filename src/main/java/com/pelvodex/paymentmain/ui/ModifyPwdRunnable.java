/*
 * Closes and clears the controller's complete-info dialog if it is showing, then starts the
 * password change through the static PaymentUsercenterContro.instance, which must already be set.
 */
package com.pelvodex.paymentmain.ui;

class ModifyPwdRunnable implements Runnable {
	final ModifyPwdClickListener owner;

	ModifyPwdRunnable(ModifyPwdClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.dialog_complete != null && owner.owner.dialog_complete.isShowing()) {
			
			owner.owner.dialog_complete.dismiss();
			owner.owner.dialog_complete = null;
		}
		
		PaymentUsercenterContro.instance.go2ModifyPwd();
	}
}
