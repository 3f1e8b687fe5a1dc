/*
 * Receives downloader events for PaymentCenterDownLoadService and hands UI work to the service's
 * mainHandler as small task objects for errors, progress, start and completion. Most other events
 * do nothing or only print to the console. The main work is in onVerifyMd5Success: it clears the
 * service's static instance, fills the progress bar, and then installs the file, merges it as a
 * patch, or rejects it. The choice depends on the service's json, PaymentConstants.IS_INCREMENT
 * and PaymentConstants.FILE_MD5.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.DownLoadListener;
import com.pelvodex.down.util.Downloader;
import com.pelvodex.paymentmain.util.PatchUtils;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

import java.io.File;

import org.json.JSONException;

/**
 * 用于设置下载过程中的各种回调事件
 */

class DownloadEventListener implements DownLoadListener {
	final PaymentCenterDownLoadService owner;

	DownloadEventListener(PaymentCenterDownLoadService owner) {
		this.owner = owner;
	}

	@Override
	public void onAppDownFirst(Downloader downloader) {

	}

	@Override
	public void onDownCanceled(Downloader downloader, Task task) {

	}

	@Override
	public void onDownError(Downloader downloader, int errorType, int errorCode) {
		
		// 下载出错
		PaymentCenterDownLoadService.mainHandler.post(new DownloadFailTask(this));
		
	}

	@Override
	public void onDownProgressChange(Downloader downloader, int speed, int downSize, int totalSize) {
		
		// 进度条变化
		DownBean downBean = downloader.getDownBean();

		// speed, downSize and totalSize are forwarded unchanged along with the bean read now.
		PaymentCenterDownLoadService.mainHandler.post(new ProgressUpdateTask(this, speed, downSize, totalSize, downBean));

	}

	@Override
	public void onDownQueueOffer(Task task) {

	}

	@Override
	public void onDownStart(Downloader downloader) {

		// The bean is read here only for the title in the log line; the posted PauseTextTask
		// updates the service's UI.
		DownBean downBean = downloader.getDownBean();

		PaymentLog.getInstance().i(downBean.getTitle() + "开始下载...");

		PaymentCenterDownLoadService.mainHandler.post(new PauseTextTask(this));

	}

	@Override
	public void onHijackedIsGood(Downloader downloader) {

	}

	@Override
	public void onRequestHijacked(Downloader downloader) {

	}

	@Override
	public void onVerifyMd5(Downloader downloader) {

		System.out.println("onVerifyMd5...................");
	}

	@Override
	public void onVerifyMd5Fail(Downloader downloader) {

		System.out.println("onVerifyMd5Fail...................");
	}

	@Override
	public void onVerifyMd5Success(Downloader downloader) {

		System.out.println("onVerifyMd5Success...................");

		// The static instance is cleared before the outcome is decided, so it is null whichever
		// path follows, including the JSON error path.
		PaymentCenterDownLoadService.instance = null;
		DownBean downBean = downloader.getDownBean();
		
		//下载成功之后, 修改状态:

		PaymentCenterDownLoadService.mainHandler.post(new DownloadCompleteProgressRunnable(this));

		// The path is savePath and saveFileName joined with no separator added; for example,
		// "/sdcard/dl/" and "game.apk" give "/sdcard/dl/game.apk".
		String filePath = downBean.getSavePath() + downBean.getSaveFileName();
		File file = new File(filePath);

		String name = file.getName();
		// The suffix is the text after the last dot, so "game.apk" gives "apk"; a name without a
		// dot gives an index of -1 plus 1, and the whole name becomes the suffix.
		String suffix = name.substring(name.lastIndexOf(".") + 1);// 得到后缀名

		try {
			// For an incremental package there are three cases. IS_INCREMENT 0 installs the
			// download directly. IS_INCREMENT 1 with FILE_MD5 equal to increment_history_apkmd5
			// merges the patch into downloadDir plus "newpatch_" plus the file name. Anything else
			// posts the bad-package toast.
			if (owner.json.has("increment")) {// 是否增量
				String md5 = owner.json.getJSONObject("increment").getString("increment_history_apkmd5");
				System.out.println("md5:" + PaymentConstants.FILE_MD5);
				if (PaymentConstants.IS_INCREMENT == 0) {// 无资格增量
					PaymentCenterDownLoadService.mainHandler.post(new InstallApkTask(this, file));

				} else if (PaymentConstants.IS_INCREMENT == 1 && PaymentConstants.FILE_MD5.equals(md5)) {
					PatchUtils.getInstance(owner.context).applyPatch(owner.context, filePath, downBean.getPackageName(),
							owner.downloadDir + "newpatch_" + downBean.getSaveFileName(),
							new MergeCallback(this));

				} else {
					PaymentCenterDownLoadService.mainHandler.post(new ToastBadPackageTask(this));
				}
			} else {
				// With no increment entry, only a file whose suffix is "apk" is installed; any
				// other suffix leads to nothing further.
				if (suffix.equals("apk")) {// 判断文件类型
					PaymentCenterDownLoadService.mainHandler.post(new InstallApkDismissTask(this,file));
				}
			}
		} catch (JSONException e) {
			// A JSON error, such as a missing increment_history_apkmd5 key, is only logged, so no
			// install, patch or toast follows.
			PaymentLog.getInstance().E("PaymentCenterDownLoadService", e);
		}
	}
}
