/*
 * Each ParamCipher builds one AES key in its constructor and reuses it for every encrypt call. The
 * static encode and decode need no key and are inverses of each other for UTF-8 text.
 */
package com.pelvodex.paymentmain.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 蚂蚁币请求参数加密: AES/CBC (密钥为服务器下发的coin_pri_key的SHA-256前16字节),
 * 结果为Base64(随机IV + 密文); encode/decode 为UTF-8文本的Base64
 */
public class ParamCipher {

	private final SecretKeySpec key;

	/**
	 * Taking 16 bytes of the 32-byte digest gives a 128-bit AES key. A null priKey is hashed as
	 * the empty string. A hashing error is only logged, and construction still completes.
	 */
	public ParamCipher(String priKey) {
		byte[] digest = new byte[16];
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			System.arraycopy(md.digest((priKey == null ? "" : priKey).getBytes("UTF-8")), 0, digest, 0, 16);
		} catch (Exception e) {
			PaymentLog.getInstance().E("ParamCipher", e);
		}
		key = new SecretKeySpec(digest, "AES");
	}

	/**
	 * 加密, null按空串处理
	 */
	public String encrypt(String text) throws Exception {
		// A new random IV on each call makes the same text encrypt differently every time. The IV
		// goes first so the reader can split off 16 bytes. Example: 5 bytes of text pad to one
		// 16-byte block, giving 32 bytes before Base64.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] data = cipher.doFinal((text == null ? "" : text).getBytes("UTF-8"));
		byte[] out = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * NO_WRAP keeps the output on one line. A null text throws here, unlike encrypt.
	 */
	public static String encode(String text) throws Exception {
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	public static String decode(String text) throws Exception {
		return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
	}
}
