/*
 * Thin wrapper over the private "paycenter" SharedPreferences file. getInstance builds a new
 * wrapper on each call, but all wrappers read and write the same file. Each put and clear uses
 * commit, which writes to disk synchronously and blocks until the write completes.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付中心配置 (SharedPreferences)
 */
public class PaymentSharedPerferenceUtil {

	private final SharedPreferences prefs;

	private PaymentSharedPerferenceUtil(Context context) {
		prefs = context.getSharedPreferences("paycenter", Context.MODE_PRIVATE);
	}

	public static PaymentSharedPerferenceUtil getInstance(Context context) {
		return new PaymentSharedPerferenceUtil(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public int getInteger(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInteger(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void clear() {
		prefs.edit().clear().commit();
	}
}
