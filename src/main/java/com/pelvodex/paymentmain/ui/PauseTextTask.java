/*
 * Runs on the main thread to relabel the owning screen's submit button with the pause text.
 */
package com.pelvodex.paymentmain.ui;

class PauseTextTask implements Runnable {
    final DownloadEventListener owner;

    PauseTextTask(final DownloadEventListener owner) {
        this.owner = owner;
    }
			   public void run() {
					owner.owner.submitButton.setText("暂停");
				}
}
