/*
 * Runs on the main thread after a failed download: shows the failure text in place of the progress
 * bar and tip, relabels the submit button for retry, then cancels every task on the shared
 * download service.
 */
package com.pelvodex.paymentmain.ui;

import android.view.View;

class DownloadFailTask implements Runnable {
    final DownloadEventListener owner;

    DownloadFailTask(final DownloadEventListener owner) {
        this.owner = owner;
    }
		   public void run() {
                owner.owner.remindText.setVisibility(View.VISIBLE);
				owner.owner.progressBar.setVisibility(View.GONE);
				owner.owner.tipText.setVisibility(View.GONE);
				owner.owner.remindText.setText("下载失败,请稍后重试");
				owner.owner.submitButton.setText("重试");
				//下载失败,取消所有下载任务
				PaymentCenterInstance.downService.cancelDownAll();
			}
}
