/*
 * Receives the outcome of a logout as a code string and of a login as a result string.
 */
package com.pelvodex.paymentmain.business;

/**
 * 登录、注销结果监听
 */
public interface onLoginListener {

	public void onLoginOut(String loginOutCode);

	public void onLoginFinish(String loginResult);
}
