package com.pelvodex.paymentmain.ui;

import org.json.JSONObject;

class DownTask implements Runnable {
    final PluginServiceConnection owner;
    private final JSONObject json;

    DownTask(final PluginServiceConnection owner2,final JSONObject json2) {
        this.owner = owner2;
		this.json = json2;
    }
					public void run() {
						owner.owner.down(json);
					}
}
