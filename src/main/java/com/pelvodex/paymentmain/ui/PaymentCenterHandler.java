/*
 * Handler bound to the main looper of the given context. Message code 1 is consumed with no
 * action, and every other code goes to the default Handler handling.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 用于处理界面/数据返回
 *
 *
 */

class PaymentCenterHandler extends Handler {
	
	
	public PaymentCenterHandler(PaymentCenterInstance center, Context context) {
		super(context.getMainLooper());
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}
