/*
 * Closes the controller's remind-bind dialog if it exists and is showing, then sets the field to
 * null. A dialog that is already hidden stays in the field.
 */
package com.pelvodex.paymentmain.ui;

class RemindBindDismissRunnable implements Runnable {
	final RemindBindClickListener owner;

	RemindBindDismissRunnable(RemindBindClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.dialog_remindBind != null && owner.owner.dialog_remindBind.isShowing()) {

			owner.owner.dialog_remindBind.dismiss();
			owner.owner.dialog_remindBind = null;
		}
	}
}
