/*
 * Main-thread step for each progress callback from DownProgressListener. It creates the static
 * sharedUtil on first use, then saves the downloaded size, total size, full save path and download
 * id to shared preferences. Last, it updates the progress bar.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

import java.io.File;

class ProgressUiTask implements Runnable {
	private final int speed;
	private final int downSize;
	private final int totalSize;
	private final DownBean bean;
    final DownProgressListener owner;

    ProgressUiTask(final DownProgressListener owner,final int speed,final int downSize,final int totalSize, final DownBean bean) {
        this.owner = owner;
		this.speed = speed;
		this.downSize = downSize;
		this.totalSize = totalSize;
    	this.bean = bean;
    }
	
			public void run() {
				if (PaymentCenterInstance.sharedUtil == null) {
					PaymentCenterInstance.sharedUtil = PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context);
				}
				//保存下载进度
				PaymentCenterInstance.sharedUtil.putInteger(PaymentConstants.DOWN_SIZE, downSize);
				//保存文件总长度
				PaymentCenterInstance.sharedUtil.putInteger(PaymentConstants.FILE_SIZE, totalSize);
				//下载保存路径
				PaymentCenterInstance.sharedUtil.putString(PaymentConstants.SDCARD_POSI, bean.getSavePath()+File.separator+bean.getSaveFileName());
				//下载应用id
				PaymentCenterInstance.sharedUtil.putString(PaymentConstants.SOFT_ID, bean.getId());
				// The max is set first because the progress bar clamps progress to its current
				// max; 512 of 2048 then shows a quarter.
				owner.owner.pb.setMax(totalSize);
				owner.owner.pb.setProgress(downSize);
				
			}
}
