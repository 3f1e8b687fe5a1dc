/*
 * Handles the binding to DownService for a PaymentCenterInstance download. On connect it stores
 * the service obtained with argument 1 in the static downService field and posts a DownTask with
 * this connection's JSON, so the download starts only after the service is set. On disconnect it
 * sets the field to null.
 */
package com.pelvodex.paymentmain.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvodex.down.service.DownService;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

class PluginServiceConnection implements ServiceConnection {
    final PaymentCenterInstance owner;
    private final JSONObject json;

    PluginServiceConnection(final PaymentCenterInstance owner,final JSONObject json) {
        this.owner = owner;
		this.json = json;
    }
				public void onServiceConnected(ComponentName name, IBinder service) {
					PaymentLog.getInstance().d("PaymentCenterInstance+绑定下载服务成功");
					PaymentCenterInstance.downService = ((DownService.DownServiceBinder) service)
							.getDownService(1);
					PaymentCenterInstance.mHandler.post(new DownTask(this, json));
				}

				public void onServiceDisconnected(ComponentName name) {
					PaymentLog.getInstance().d("PaymentCenterInstance+绑定下载服务失败");
					PaymentCenterInstance.downService = null;
				}
}
