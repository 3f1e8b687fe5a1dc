/*
 * Runs download tasks on a two-thread pool created on first execute. release interrupts running
 * tasks and drops the pool, so the next execute builds a new one.
 */
package com.pelvodex.paymentmain.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程
 */
public class DownloadUtil {
	private static ExecutorService workers = null;

	public static synchronized void execute(Runnable download) {
		if (workers == null) {
			workers = Executors.newFixedThreadPool(2);
		}
		workers.execute(download);
	}

	/**
	 * 停止所有下载线程
	 */
	public static synchronized void release() {
		if (workers != null) {
			workers.shutdownNow();
			workers = null;
		}
	}
}
