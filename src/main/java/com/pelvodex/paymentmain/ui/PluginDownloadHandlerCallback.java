/*
 * Handler callback that takes each message's obj as a plugin download address and starts that
 * download, with a PluginDownloadListener to handle the result.
 */
package com.pelvodex.paymentmain.ui;

import android.os.Handler;
import android.os.Message;

import com.pelvodex.paymentmain.business.PluginFactory;

class PluginDownloadHandlerCallback implements Handler.Callback {
    final PaymentCenterInstance owner;

    PluginDownloadHandlerCallback(final PaymentCenterInstance owner) {
        this.owner = owner;
    }
        public boolean handleMessage(Message msg) {
			PluginFactory.createPluginFactory(PaymentCenterInstance.context).downLoadPlugin(msg.obj.toString(), new PluginDownloadListener(this));
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
}
