/*
 * Routes log calls to android.util.Log under the fixed tag "httpUtil", putting the caller's tag in
 * front of the message; the shared isLoggable flag mutes every level except the Throwable
 * overload.
 */
package com.pelvodex.http.util;

import android.util.Log;

/**
 * 日志管理类
 * 
 * 
 */
public class MyLog {

	public static final String tag = "httpUtil";
	/**
	 * Public and non-final, so any code can switch logging off at runtime.
	 */
	public static boolean isLoggable = true;

	public static void d(String tag, String msg) {
		if (MyLog.isLoggable) {
			Log.d(MyLog.tag, tag + "\n - > " + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (MyLog.isLoggable) {
			Log.e(MyLog.tag, tag + "\n - > " + msg);
		}
	}

	public static void e(String tag, Throwable tr) {
		// Ignores isLoggable, and tr must be non-null because getMessage is called on it.
		Log.e(MyLog.tag, tag + "\n -> " + tr.getMessage(), tr);
	}

	public static void i(String tag, String msg) {
		if (MyLog.isLoggable) {
			Log.i(MyLog.tag, tag + "\n - > " + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (MyLog.isLoggable) {
			Log.v(MyLog.tag, tag + "\n - > " + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (MyLog.isLoggable) {
			Log.w(MyLog.tag, tag + "\n - > " + msg);
		}
	}

}
