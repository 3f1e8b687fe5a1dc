/*
 * Computes file MD5 digests, and merges a patch with a package's installed APK into a new APK
 * through the native patch function. The merge runs as a task on the PaymentThreadPoolManager
 * pool, so the ApkMergeListener is called on that worker thread and not on the caller's.
 * getInstance ignores its Context and creates the one instance on first call.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 增量更新: 已安装的APK + 差分包(BSDIFF40) 合成新APK, 由 libapkpatch 完成
 */
public class PatchUtils {
	private static PatchUtils instance = null;

	public static synchronized PatchUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PatchUtils();
		}
		return instance;
	}

	/**
	 * 文件的MD5(小写十六进制), 读不到文件时返回null
	 */
	public String getMd5(String filePath) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(filePath);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			PaymentLog.getInstance().E("PatchUtils", e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			PaymentLog.getInstance().E("PatchUtils", e);
			return null;
		}
	}

	/**
	 * 在后台线程上用 packageName 已安装的APK和差分包 patchPath 合成 newApkPath
	 */
	public void applyPatch(final Context context, final String patchPath, final String packageName,
			final String newApkPath, final ApkMergeListener listener) {
		PaymentThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// If the package is not installed, falls back to this app's own APK path so the
				// merge still has an input file.
				String oldApkPath = null;
				try {
					oldApkPath = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
				} catch (PackageManager.NameNotFoundException e) {
					PaymentLog.getInstance().E("PatchUtils", e);
				}
				if (oldApkPath == null) {
					oldApkPath = context.getPackageResourcePath();
				}
				// Any nonzero native result is reported through onMergeFail, and only 0 leads to
				// onMergeSuccess with the target path.
				if (patch(oldApkPath, newApkPath, patchPath) == 0) {
					listener.onMergeSuccess(newApkPath);
				} else {
					listener.onMergeFail();
				}
			}
		});
	}

	/** 0 表示成功 */
	private static native int patch(String oldApkPath, String newApkPath, String patchPath);
}
