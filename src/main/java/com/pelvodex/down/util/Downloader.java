/*
 * Runs one download on the thread that executes it. It resumes an existing partial file with a
 * Range header, streams the body to disk while reporting progress, and then checks the MD5. The
 * finished flag is set under the object lock by whichever of cancel or finish comes first. The
 * first one wins, so at most one error or verify result is reported, and a cancel that wins
 * suppresses both.
 */
package com.pelvodex.down.util;

import android.content.Context;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.DownLoadListener;
import com.pelvodex.paymentmain.util.PatchUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 正在进行的一个下载: 把 link 下载到 savePath/saveFileName, 已有的部分文件用 Range 续传,
 * 下载完成后校验MD5
 */
public class Downloader implements Runnable {
	private final Context context;
	private final Task task;
	private final DownLoadListener listener;
	private boolean finished = false;
	private volatile boolean canceled = false;
	/**
	 * This field is volatile so that cancel on another thread sees the open connection and can
	 * disconnect it.
	 */
	private volatile HttpURLConnection connection;

	public Downloader(Context context, Task task, DownLoadListener listener) {
		this.context = context;
		this.task = task;
		this.listener = listener;
	}

	public DownBean getDownBean() {
		return task.getDownBean();
	}

	public Task getTask() {
		return task;
	}

	/**
	 * 停止下载; 已经结束的下载返回false
	 */
	public boolean cancel() {
		synchronized (this) {
			if (finished) {
				return false;
			}
			finished = true;
			canceled = true;
		}
		// Disconnecting outside the lock breaks a blocked read with an IOException. The catch then
		// reports nothing, because finish returns false.
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
		return true;
	}

	private synchronized boolean finish() {
		if (finished) {
			return false;
		}
		finished = true;
		return true;
	}

	@Override
	public void run() {
		// A download cancelled before it starts never opens a connection.
		if (canceled) {
			return;
		}
		File file = getDownBean().getSaveFile();
		// The existing file length is the resume offset. For example, 40000 bytes on disk sends
		// "bytes=40000-".
		long done = file.exists() ? file.length() : 0;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getDownBean().getLink()).openConnection();
			connection = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A 416 reply answers a Range that starts at or past the end of the resource, so no
			// body is read.
			if (code == 416) {
				// 文件已经下载完整
				verify(file);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				if (finish()) {
					listener.onDownError(this, 1, code);
				}
				return;
			}
			// A 200 reply means the server ignored the Range and is sending the whole file. The
			// offset resets to 0, and the stream below overwrites the file instead of appending.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			long length = conn.getContentLengthLong();
			// Without a Content-Length the total is 0, which means unknown. Otherwise an offset of
			// 40000 plus a length of 60000 gives 100000.
			long total = length < 0 ? 0 : done + length;
			listener.onDownStart(this);
			long start = System.currentTimeMillis();
			long lastReport = 0;
			long received = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Cancel or thread interruption is checked once per chunk. The cancel call
					// also sets finished when only the interrupt stopped the loop.
					if (canceled || Thread.currentThread().isInterrupted()) {
						cancel();
						return;
					}
					out.write(buffer, 0, n);
					done += n;
					received += n;
					long now = System.currentTimeMillis();
					// Progress is reported at most once every 200 ms.
					if (now - lastReport >= 200) {
						lastReport = now;
						report(received, start, done, total);
					}
				}
				if (total > 0 && done < total) {
					// 连接提前结束: 当作下载出错, 重试时续传
					throw new IOException("body ended at " + done + " of " + total);
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancel that arrived after the last read skips the final report and the
			// verification.
			if (canceled) {
				return;
			}
			// When the total was unknown, the final size is reported as the total.
			report(received, start, done, total == 0 ? done : total);
			verify(file);
		} catch (IOException e) {
			// This catches any I/O failure, including the short-body exception and a read broken
			// by disconnect. It reports type 2 only if nothing has finished the download yet.
			if (finish()) {
				listener.onDownError(this, 2, 0);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The speed counts only the bytes of this run, not the resumed part. For example, 500000 bytes
	 * in 2000 ms gives 250000 bytes/s. Elapsed time is at least 1 ms, so the division never
	 * divides by zero.
	 */
	private void report(long received, long start, long done, long total) {
		long elapsed = Math.max(1, System.currentTimeMillis() - start);
		listener.onDownProgressChange(this, (int) (received * 1000 / elapsed), (int) done, (int) total);
	}

	private void verify(File file) {
		listener.onVerifyMd5(this);
		String predict = getDownBean().getPredictFileMd5();
		// A null or empty expected MD5 passes without hashing the file, and the comparison ignores
		// case.
		boolean good = predict == null || predict.length() == 0
				|| predict.equalsIgnoreCase(PatchUtils.getInstance(context).getMd5(file.getAbsolutePath()));
		// The hash is computed before the finished flag is claimed, so a cancel that lands during
		// hashing wins and no result is reported.
		if (!finish()) {
			return;
		}
		if (good) {
			listener.onVerifyMd5Success(this);
		} else {
			// 坏文件不能续传, 删除后重新下载
			file.delete();
			listener.onVerifyMd5Fail(this);
		}
	}
}
