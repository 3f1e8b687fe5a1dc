package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

import java.io.File;

class PluginInstallTask implements Runnable {

    private final MMYApplication application;

    PluginInstallTask(MMYApplication mApplication) {
        application = mApplication;
    }

    @Override
    public void run() {
        try {
            File dataDir = MMYApplication.context.getFilesDir();
            File[] dataDirs = dataDir.listFiles();
            for (int i = 0; i < dataDirs.length; i++) {
                if (dataDirs[i].getName().contains(".new")) {
                    String oldApk = dataDirs[i].getName().substring(0, dataDirs[i].getName().indexOf(".new"));
                    File newApk = new File(dataDir.getAbsolutePath(), oldApk);
                    dataDirs[i].renameTo(newApk);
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
