/*
 * Runnable that passes the JSON it was built with to the PaymentCenterInstance's down method,
 * reached through its PluginServiceConnection.
 */
package com.pelvodex.paymentmain.ui;

import org.json.JSONObject;

class DownTask implements Runnable {
    final PluginServiceConnection owner;
    private final JSONObject json;

    DownTask(final PluginServiceConnection owner,final JSONObject json) {
        this.owner = owner;
		this.json = json;
    }
					public void run() {
						owner.owner.down(json);
					}
}
