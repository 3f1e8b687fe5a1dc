/*
 * Runs on the main handler after the download service binds, to open the update dialog on
 * PaymentCenterDownLoadService.
 */
package com.pelvodex.paymentmain.ui;

class ServiceConnectedTask implements Runnable {
    final DownServiceConnection owner;

    ServiceConnectedTask(final DownServiceConnection owner) {
        this.owner = owner;
    }
			public void run() {
				owner.owner.showUpdateDialog();
			}
}
