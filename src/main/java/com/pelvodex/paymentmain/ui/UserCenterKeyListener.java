/*
 * Returns true for every key event, so a user-center dialog using this listener cannot be closed
 * with back and ignores every other key.
 */
package com.pelvodex.paymentmain.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 覆盖到用户中心屏蔽按键
 *
 */

class UserCenterKeyListener implements DialogInterface.OnKeyListener {

    UserCenterKeyListener(PaymentUsercenterContro controller) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
