/*
 * Checks strings as email-like or digits-only by a whole-string regex match, and null always gives
 * false.
 */
package com.pelvodex.paymentmain.util;

import java.util.regex.Pattern;

/**
 * 字符串格式检查
 */
public class PaymentStringFilter {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

	public static boolean checkEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean checkNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}
}
