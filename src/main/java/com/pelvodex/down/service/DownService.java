/*
 * Bound service that starts and cancels downloads. A client binds, takes the service from
 * DownServiceBinder, and calls setListener before down, because down uses the listener without a
 * null check. Each down wraps the bean in a Task and a Downloader, records it, reports the queue
 * offer, and hands it to DownloadUtil.execute. cancelDownAll and onDestroy cancel every recorded
 * downloader.
 */
package com.pelvodex.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.DownLoadListener;
import com.pelvodex.down.util.Downloader;
import com.pelvodex.paymentmain.util.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务: 绑定后通过 DownServiceBinder 取得, down() 把下载放入队列
 */
public class DownService extends Service {
	private final DownServiceBinder binder = new DownServiceBinder();
	/**
	 * Every access is synchronized on the list itself. Entries stay in the list until
	 * cancelDownAll clears it, and cancel on a downloader that already finished returns false, so
	 * that downloader gets no onDownCanceled.
	 */
	private final List<Downloader> downloaders = new ArrayList<Downloader>();
	private DownLoadListener listener;

	public class DownServiceBinder extends Binder {
		/**
		 * The from argument is not used.
		 */
		public DownService getDownService(int from) {
			return DownService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setListener(DownLoadListener listener) {
		this.listener = listener;
	}

	public void down(DownBean bean) {
		Task task = new Task(bean);
		Downloader downloader = new Downloader(this, task, listener);
		synchronized (downloaders) {
			downloaders.add(downloader);
		}
		listener.onDownQueueOffer(task);
		DownloadUtil.execute(downloader);
	}

	public void cancelDownAll() {
		List<Downloader> all;
		synchronized (downloaders) {
			// The list is copied and cleared under the lock, and the copy is cancelled afterwards,
			// so the disconnects and listener calls do not run while the lock is held.
			all = new ArrayList<Downloader>(downloaders);
			downloaders.clear();
		}
		for (Downloader downloader : all) {
			if (downloader.cancel()) {
				listener.onDownCanceled(downloader, downloader.getTask());
			}
		}
	}

	@Override
	public void onDestroy() {
		cancelDownAll();
		super.onDestroy();
	}
}
