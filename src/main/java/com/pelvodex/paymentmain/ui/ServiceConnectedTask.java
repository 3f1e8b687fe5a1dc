package com.pelvodex.paymentmain.ui;

class ServiceConnectedTask implements Runnable {
    final DownServiceConnection owner;

    ServiceConnectedTask(final DownServiceConnection owner2) {
        this.owner = owner2;
    }
			public void run() {
				owner.owner.showUpdateDialog();
			}
}
