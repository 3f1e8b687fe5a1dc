/*
 * Returns true for every key event, so the dialog it is attached to treats back and every other
 * key as handled and ignores them.
 */
package com.pelvodex.paymentmain.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 用于屏蔽后退键的监听
 */

class PaymentCenterKeyListener implements DialogInterface.OnKeyListener {
	
	PaymentCenterKeyListener(PaymentCenterInstance center) {
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
