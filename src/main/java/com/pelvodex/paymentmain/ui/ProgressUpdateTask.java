/*
 * Main-thread step for each progress report on the download service screen. It logs the speed in
 * KB/s, then saves the downloaded size, total size, full save path and id to the static
 * PaymentCenterDownLoadService.prefs. If prefs is still null, it is first created from the owner's
 * context. Last, it moves the progress bar.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

import java.io.File;

class ProgressUpdateTask implements Runnable {
	private final int speed;
	private final int downSize;
	private final int totalSize;
	private final DownBean bean;
    final DownloadEventListener owner;

    ProgressUpdateTask(final DownloadEventListener owner,final int speed,final int downSize,final int totalSize, final DownBean bean) {
        this.owner = owner;
		this.speed = speed;
		this.downSize = downSize;
		this.totalSize = totalSize;
    	this.bean = bean;
    }
		public void run() {
			// Integer division truncates: a speed of 3000 logs 2KB/S, and any speed under 1024
			// logs 0KB/S.
			String text = speed / 1024 + "KB/S";
			PaymentLog.getInstance().d(text);
			if (PaymentCenterDownLoadService.prefs == null) {
				PaymentCenterDownLoadService.prefs = PaymentSharedPerferenceUtil.getInstance(owner.owner.context);
			}
			//保存下载进度
			PaymentCenterDownLoadService.prefs.putInteger(PaymentConstants.DOWN_SIZE, downSize);
			//保存文件总长度
			PaymentCenterDownLoadService.prefs.putInteger(PaymentConstants.FILE_SIZE, totalSize);
			//下载保存路径
			PaymentCenterDownLoadService.prefs.putString(PaymentConstants.SDCARD_POSI, bean.getSavePath()+File.separator+bean.getSaveFileName());
			//下载应用id
			PaymentCenterDownLoadService.prefs.putString(PaymentConstants.SOFT_ID, bean.getId());
			// The max is set before the progress because setProgress clamps to the current max;
			// 1024 of 4096 fills a quarter.
			owner.owner.progressBar.setMax(totalSize);
			owner.owner.progressBar.setProgress(downSize);
		}
}
