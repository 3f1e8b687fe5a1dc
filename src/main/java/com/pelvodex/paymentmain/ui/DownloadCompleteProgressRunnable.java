/*
 * Fills the download service's progress bar by setting its progress to its maximum; posted once
 * the MD5 check succeeds.
 */
package com.pelvodex.paymentmain.ui;

class DownloadCompleteProgressRunnable implements Runnable {
    final DownloadEventListener owner;

    DownloadCompleteProgressRunnable(DownloadEventListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.progressBar.setProgress(owner.owner.progressBar.getMax());
    }
}
