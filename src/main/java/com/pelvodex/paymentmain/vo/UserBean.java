/*
 * Mutable holder of a user's account and session fields, all stored as strings. UserProperties
 * fills and saves it, and PaymentUserInfoUtil reads it through PaymentConstants.NOW_LOGIN_USER.
 */
package com.pelvodex.paymentmain.vo;

/**
 * 用户信息
 */
public class UserBean {

	private String name;
	private String pass;
	private String uid;
	private String phone;
	/**
	 * "auto" makes UserProperties store the password without encrypting it. loadUserFromXml
	 * replaces the value with "e", "p" or "u", derived from the name.
	 */
	private String userType;
	private String loginType;
	/**
	 * Millisecond text. When sorting, PaymentUserInfoUtil parses it as a long and counts
	 * non-numeric values as 0.
	 */
	private String loginTime;
	private String session;
	private String avator;
	private String msg;
	private String maYiCoin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getMsg() {
		return msg;
	}

	public void setMaYiCoin(String maYiCoin) {
		this.maYiCoin = maYiCoin;
	}
}
