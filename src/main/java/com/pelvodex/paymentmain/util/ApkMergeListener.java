/*
 * Callback for merging a patch into a new APK, which receives the merged file's path on success.
 */
package com.pelvodex.paymentmain.util;

/**
 * 增量包合成结果
 */
public interface ApkMergeListener {
	void onMergeFail();

	void onMergeSuccess(String newApkPath);
}
