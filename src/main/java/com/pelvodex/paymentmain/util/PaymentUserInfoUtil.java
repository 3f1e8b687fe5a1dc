/*
 * Reads the fields of PaymentConstants.NOW_LOGIN_USER at call time, so results follow whichever
 * user is current, and every getter handles the case of no logged-in user. getInstance ignores its
 * Context. The static helper sorts a list of UserBean by login time.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * PaymentUserInfoUtil
 * 当前登录用户（PaymentConstants.NOW_LOGIN_USER）的信息
 */
public class PaymentUserInfoUtil {
	private static PaymentUserInfoUtil instance = null;

	private PaymentUserInfoUtil() {

	}

	public static PaymentUserInfoUtil getInstance(Context ctx) {
		if (instance == null) {
			instance = new PaymentUserInfoUtil();
		}
		return instance;
	}

	/**
	 * 按登录时间排序，最近登录的在前
	 */
	public static void filterUserLoginTime(List users) {
		Collections.sort(users, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				// Comparing b before a gives descending order. Example: login times "200", "100"
				// and "x" sort as 200, 100, x, since text that is not a number counts as 0.
				return Long.compare(loginTime((UserBean) b), loginTime((UserBean) a));
			}
		});
	}

	/**
	 * A null or non-numeric login time throws inside parseLong, and the catch turns that into 0.
	 */
	private static long loginTime(UserBean user) {
		try {
			return Long.parseLong(user.getLoginTime());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 登录状态，没有用户时返回""
	 */
	public String getUserLoginType() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		if (user == null || user.getLoginType() == null) {
			return "";
		}
		return user.getLoginType();
	}

	public String getUserName() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		return user == null ? null : user.getName();
	}

	public String getPass() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		return user == null ? null : user.getPass();
	}

	public String getUserPhone() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		return user == null ? null : user.getPhone();
	}

	/**
	 * 是否可以修改密码（非自动注册用户）
	 */
	public boolean getModifyPass() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		// True for any type other than "auto", including a null type.
		return user != null && !"auto".equals(user.getUserType());
	}
}
