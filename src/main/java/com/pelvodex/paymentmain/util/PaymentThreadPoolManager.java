/*
 * A shared pool of four threads, created with the class and never shut down here. Tasks beyond
 * four wait in the pool's queue.
 */
package com.pelvodex.paymentmain.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class PaymentThreadPoolManager {

	private static final PaymentThreadPoolManager instance = new PaymentThreadPoolManager();
	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static PaymentThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
