/*
 * Shows a short or long toast. Toast.makeText must run on a thread with a Looper, normally the
 * main thread.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class PaymentToast {

	public static void ToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
