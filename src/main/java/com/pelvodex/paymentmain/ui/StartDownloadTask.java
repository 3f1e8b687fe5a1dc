/*
 * Runnable whose run creates the download service from PaymentCenterInstance's static context and
 * calls init on it.
 */
package com.pelvodex.paymentmain.ui;

class StartDownloadTask implements Runnable {

	private final PaymentCenterInstance paymentCenter;

	StartDownloadTask(PaymentCenterInstance pcenter) {
		paymentCenter = pcenter;
	}

	@Override
	public void run() {
		PaymentCenterDownLoadService.create(PaymentCenterInstance.context)
				.init();

	}

}
