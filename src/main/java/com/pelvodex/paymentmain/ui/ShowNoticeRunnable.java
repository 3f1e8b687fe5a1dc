/*
 * Builds the notice dialog through the controller, using its static context, the notice text read
 * from the controller when this runs, and the URL captured when the Runnable was posted.
 */
package com.pelvodex.paymentmain.ui;

class ShowNoticeRunnable implements Runnable {
	final NoticeCallBack owner;
	private final String noticeUrl;

	ShowNoticeRunnable(NoticeCallBack owner, String noticeUrl) {
		this.owner = owner;
		this.noticeUrl = noticeUrl;
	}

	public void run() {
		owner.owner.createNoticeDialog(PaymentUsercenterContro.context, owner.owner.notice_content, noticeUrl);
	}
}
