/*
 * Called by UserDataFactory.findUserData on its worker thread once users from all stores are
 * gathered.
 */
package com.pelvodex.paymentmain.business;

/**
 * 用户数据查找完成监听
 */
public interface FindUserDataListener {

	public void findUserDataComplete();
}
