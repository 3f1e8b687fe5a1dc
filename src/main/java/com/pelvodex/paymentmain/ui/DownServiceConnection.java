/*
 * Handles the binding to DownService for PaymentCenterDownLoadService. On connect it stores the
 * service obtained with argument 4 in the static PaymentCenterInstance.downService and posts
 * ServiceConnectedTask to the main handler. On disconnect it sets that field to null, so later
 * users of downService find null.
 */
package com.pelvodex.paymentmain.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvodex.down.service.DownService;
import com.pelvodex.paymentmain.util.PaymentLog;

class DownServiceConnection implements ServiceConnection {
    final PaymentCenterDownLoadService owner;

    DownServiceConnection(final PaymentCenterDownLoadService owner) {
        this.owner = owner;
    }
		public void onServiceConnected(ComponentName name, IBinder service) {
			PaymentLog.getInstance().d("PaymentCenterInstance+绑定下载服务成功");
			PaymentCenterInstance.downService = ((DownService.DownServiceBinder) service)
					.getDownService(4);
			PaymentCenterDownLoadService.mainHandler.post(new ServiceConnectedTask(this));
		}

		public void onServiceDisconnected(ComponentName name) {
			PaymentLog.getInstance().d("PaymentCenterInstance+绑定下载服务失败");
			PaymentCenterInstance.downService = null;
		}
}
