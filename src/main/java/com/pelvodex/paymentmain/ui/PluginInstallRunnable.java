/*
 * Calls installPluginByAssets on the application's plugin manager for two asset APKs, one after
 * the other, on whatever thread runs this. PLUGIN_INSTALLING is true only during the first call.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.util.PaymentConstants;

class PluginInstallRunnable implements Runnable {
    final MMYApplication app;

    PluginInstallRunnable(MMYApplication app) {
        this.app = app;
    }

    public void run() {

        PaymentConstants.PLUGIN_INSTALLING = true;
        app.pluginManager.installPluginByAssets("PaymentUserInfo.apk");
        PaymentConstants.PLUGIN_INSTALLING = false;
        app.pluginManager.installPluginByAssets("PaymentPay.apk");
    }
}
