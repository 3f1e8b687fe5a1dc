/*
 * Dismisses the owning screen's dialog, if present, and sets the field to null, then starts
 * installing the given APK, so no dialog is left open behind the installer.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.util.ApkInstaller;

import java.io.File;

class InstallApkTask implements Runnable {
	private final File file;
    final DownloadEventListener owner;

    InstallApkTask(final DownloadEventListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }
        public void run() {
		    if (owner.owner.dialog != null) {
		    	owner.owner.dialog.dismiss();
		    	owner.owner.dialog = null;
		    }
		    ApkInstaller.getInstance().installApk(owner.owner.context, file);
    }
}
