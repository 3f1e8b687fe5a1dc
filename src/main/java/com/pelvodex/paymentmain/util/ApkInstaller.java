/*
 * Lazily created single helper that passes an APK file to the system installer through a VIEW
 * intent, and prepares or writes the file that holds it.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 安装APK, 写文件
 */
public class ApkInstaller {
	private static ApkInstaller instance = null;

	public static synchronized ApkInstaller getInstance() {
		if (instance == null) {
			instance = new ApkInstaller();
		}
		return instance;
	}

	/**
	 * The data is a file Uri with the APK MIME type. FLAG_ACTIVITY_NEW_TASK lets the call work
	 * from a non-Activity Context.
	 */
	public void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 建立目录和文件, 文件存在时返回true
	 */
	public boolean createFile(String dirPath, String fileName) throws IOException {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		// The result is judged only by this final existence check, so a file that already existed
		// also gives true.
		return file.exists();
	}

	/**
	 * Replaces any earlier content. The stream is closed in finally even if write throws.
	 */
	public void writeFile(byte[] data, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
