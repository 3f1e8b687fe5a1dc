/*
 * Wraps one DownBean as the queued entry that DownService creates and the listener callbacks
 * receive.
 */
package com.pelvodex.down.bean;

/**
 * 下载队列中的一项
 */
public class Task {
	private final DownBean downBean;

	public Task(DownBean downBean) {
		this.downBean = downBean;
	}

	public DownBean getDownBean() {
		return downBean;
	}
}
