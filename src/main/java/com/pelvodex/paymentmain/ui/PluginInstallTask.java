/*
 * Background task that first promotes pending plugin files in the app's files directory, renaming
 * each file whose name contains ".new" to the part before it. It then installs PaymentUserInfo.apk
 * and PaymentPay.apk from that directory through the application's plugin manager.
 * PLUGIN_INSTALLING is set true before the first install and back to false after it.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

import java.io.File;

class PluginInstallTask implements Runnable {

    private final MMYApplication application;

    PluginInstallTask(MMYApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        try {
            File dataDir = MMYApplication.context.getFilesDir();
            File[] files = dataDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(".new")) {
                    // Example: "PaymentPay.apk.new" becomes "PaymentPay.apk", replacing the file
                    // installed below; the rename result is not checked.
                    String oldApk = files[i].getName().substring(0, files[i].getName().indexOf(".new"));
                    File newApk = new File(dataDir.getAbsolutePath(), oldApk);
                    files[i].renameTo(newApk);
                    PaymentLog.getInstance().i("更新插件：" + oldApk);

                }
            }
            PaymentConstants.PLUGIN_INSTALLING = true;
            application.pluginManager.installPlugin(new File(dataDir.getAbsolutePath()
                    + "/PaymentUserInfo.apk"));
            PaymentConstants.PLUGIN_INSTALLING = false;
            application.pluginManager.installPlugin(new File(dataDir.getAbsolutePath()
                    + "/PaymentPay.apk"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
