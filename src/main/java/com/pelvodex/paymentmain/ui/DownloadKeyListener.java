/*
 * Key listener for the download dialog that returns true for every key event, so back and every
 * other key count as handled and the dialog does not react to them.
 */
package com.pelvodex.paymentmain.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 不能返回
 *
 */

class DownloadKeyListener implements DialogInterface.OnKeyListener {

    DownloadKeyListener(PaymentCenterDownLoadService service) {
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        return true;
    }
}
