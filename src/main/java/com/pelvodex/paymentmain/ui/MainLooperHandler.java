/*
 * Handler tied to the context's main looper, so its messages run on the UI thread. Messages whose
 * what is 1 are ignored; any other value falls through to Handler's default handling.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class MainLooperHandler extends Handler {
    final PaymentCenterDownLoadService owner;

    public MainLooperHandler(final PaymentCenterDownLoadService owner,final Context context) {
        super(context.getMainLooper());
        this.owner = owner;
    }

	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 1: // 不做处理
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
