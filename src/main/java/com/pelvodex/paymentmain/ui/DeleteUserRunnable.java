/*
 * Asks the user data controller, built from the controller's static context, to delete the user,
 * passing null and 6 as given.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.business.UserDataFactory;

class DeleteUserRunnable implements Runnable {
	final PaymentUsercenterContro owner;

	DeleteUserRunnable(PaymentUsercenterContro owner) {
		this.owner = owner;
	}

	public void run() {
		UserDataFactory.createDataControllerFactory(PaymentUsercenterContro.context).deleteUser(null, 6);
	}
}
