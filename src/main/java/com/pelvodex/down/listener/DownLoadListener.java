/*
 * Receives the events of each Downloader. DownService installs one listener for all of its
 * downloads, and the listener also gets onDownQueueOffer when a download is queued.
 */
package com.pelvodex.down.listener;

import com.pelvodex.down.bean.Task;
import com.pelvodex.down.util.Downloader;

/**
 * 下载过程中的回调, 在下载线程上调用
 */
public interface DownLoadListener {
	void onAppDownFirst(Downloader downloader);

	void onDownCanceled(Downloader downloader, Task task);

	/** errorType: 1 服务器应答错误(errorCode 为HTTP状态码), 2 网络或文件错误(errorCode 为0) */
	void onDownError(Downloader downloader, int errorType, int errorCode);

	void onDownProgressChange(Downloader downloader, int bytesPerSecond, int downloaded, int total);

	void onDownQueueOffer(Task task);

	void onDownStart(Downloader downloader);

	void onHijackedIsGood(Downloader downloader);

	void onRequestHijacked(Downloader downloader);

	/**
	 * Raised before the MD5 comparison. At most one of onVerifyMd5Success or onVerifyMd5Fail
	 * follows it, and neither follows if a cancel already ended the download.
	 */
	void onVerifyMd5(Downloader downloader);

	void onVerifyMd5Fail(Downloader downloader);

	void onVerifyMd5Success(Downloader downloader);
}
