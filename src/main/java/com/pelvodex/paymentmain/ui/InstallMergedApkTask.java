/*
 * Posted by MergeCallback after a merge succeeds. It closes the dialog held by the object reached
 * through MergeCallback and its DownloadEventListener, sets that field to null, then installs the
 * merged APK.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.util.ApkInstaller;

import java.io.File;

class InstallMergedApkTask implements Runnable {
	private final File file;
    final MergeCallback owner;

    InstallMergedApkTask(final MergeCallback owner, File file) {
        this.owner = owner;
        this.file = file;
    }
		public void run() {
			if (owner.owner.owner.dialog != null) {
				owner.owner.owner.dialog.dismiss();
				owner.owner.owner.dialog = null;
			}
			ApkInstaller.getInstance().installApk(owner.owner.owner.context, file);
		}
}
