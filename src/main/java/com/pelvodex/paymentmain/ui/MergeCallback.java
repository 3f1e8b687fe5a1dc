/*
 * Receives APK merge results for a DownloadEventListener. A failure is only logged. A success
 * posts two tasks to the main handler in order: first MergeStatusTask to update the status text,
 * then InstallMergedApkTask to install the file at the returned path.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.util.ApkMergeListener;
import com.pelvodex.paymentmain.util.PaymentLog;

import java.io.File;

class MergeCallback implements ApkMergeListener {
    final DownloadEventListener owner;

    MergeCallback(final DownloadEventListener owner) {
        this.owner = owner;
    }
	/**
	 * 合成失败时记录日志
	 */
	@Override
	public void onMergeFail() {
		PaymentLog.getInstance().d("apk合成失败...");
	}

	/**
	 * 合成成功时的执行过程
	 */
	@Override
	public void onMergeSuccess(String newApkPath) {
		PaymentCenterDownLoadService.mainHandler.post(new MergeStatusTask(this));
		// 安装新包
		File file = new File(newApkPath);
		PaymentCenterDownLoadService.mainHandler.post(new InstallMergedApkTask(this, file));
	}
}
