package com.pelvodex.paymentmain.ui;

class PauseTextTask implements Runnable {
    final DownloadEventListener owner;

    PauseTextTask(final DownloadEventListener owner2) {
        this.owner = owner2;
    }
			   public void run() {
					owner.owner.submitButton.setText("暂停");
				}
}
