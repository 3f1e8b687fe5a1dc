/*
 * encrypt and decrypt are inverses for non-empty text. Null or empty input gives "". A failure is
 * logged and also gives "", so callers cannot tell it apart from empty input. With a fixed key and
 * no IV, the same text always encrypts to the same output. encode is encrypt under another name.
 */
package com.pelvodex.paymentmain.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * StringCipher
 * 用户数据加解密（AES，固定密钥，Base64文本）
 */
public class StringCipher {
	private static final byte[] KEY = "pelvodex_paycent".getBytes();

	/**
	 * 加密，空串或null返回""
	 */
	public static String encrypt(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			PaymentLog.getInstance().E("StringCipher", e);
			return "";
		}
	}

	/**
	 * 解密，空串或null返回""
	 */
	public static String decrypt(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			PaymentLog.getInstance().E("StringCipher", e);
			return "";
		}
	}

	/**
	 * 编码（写入p.dat的渠道号）
	 */
	public static String encode(String text) {
		return encrypt(text);
	}
}
