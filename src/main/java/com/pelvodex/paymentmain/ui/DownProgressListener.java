/*
 * Receives download callbacks for a PaymentCenterInstance and turns them into UI work posted on
 * the static PaymentCenterInstance.mHandler. An error posts FailUiTask, and each progress change
 * posts ProgressUiTask with the downloader's DownBean. A passed MD5 check installs the saved file
 * when its name ends in apk, then posts SuccessUiTask. The other callbacks, apart from a start
 * message printed to standard output, are left empty.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.DownLoadListener;
import com.pelvodex.down.util.Downloader;
import com.pelvodex.paymentmain.util.ApkInstaller;

import java.io.File;

class DownProgressListener implements DownLoadListener {
    final PaymentCenterInstance owner;

    DownProgressListener(final PaymentCenterInstance owner) {
        this.owner = owner;
    }
		public void onAppDownFirst(Downloader downloader) {
		}

		public void onDownCanceled(Downloader downloader, Task task) {
		}

		public void onDownError(Downloader downloader, int errorType, int errorCode) {
			PaymentCenterInstance.mHandler.post(new FailUiTask(this));
		}

		public void onDownProgressChange(Downloader downloader, int speed,
				int downSize, int totalSize) {
			DownBean bean = downloader.getDownBean();
			PaymentCenterInstance.mHandler.post(new ProgressUiTask(this, speed, downSize, totalSize, bean));
		}

		public void onDownQueueOffer(Task task) {
		}

		public void onDownStart(Downloader downloader) {
			System.out.println("开始下载...");
		}

		public void onHijackedIsGood(Downloader downloader) {
		}

		public void onRequestHijacked(Downloader downloader) {
		}

		public void onVerifyMd5(Downloader downloader) {
		}

		public void onVerifyMd5Fail(Downloader downloader) {
		}

		public void onVerifyMd5Success(Downloader downloader) {
			File file = owner.downBean.getSaveFile();
			String suffix = file.getName();
			// Keeps the text after the last dot, so "pay.apk" gives "apk"; with no dot,
			// lastIndexOf returns -1 and the whole name is compared.
			suffix = suffix.substring(suffix.lastIndexOf(".") + 1);
			if(suffix.equals("apk")){
				ApkInstaller.getInstance().installApk(PaymentCenterInstance.context, file);
			}
			
			// The success UI is posted whether or not an install was started.
			PaymentCenterInstance.mHandler.post(new SuccessUiTask(this));

		}

}
