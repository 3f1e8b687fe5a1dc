/*
 * Click handler for the decline button of the update dialog. It closes the dialog, stops and
 * releases any running download service, logs the pending update JSON, then calls countActivating
 * on the payment center and clears both static update flags.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

class CancelUpdateClickListener implements View.OnClickListener {

	private final PaymentCenterInstance paymentCenter;
	private final Dialog dialog;
	private final JSONObject updateJson;

	CancelUpdateClickListener(PaymentCenterInstance pcenter, Dialog dialog,
			JSONObject update_json) {
		paymentCenter = pcenter;
		this.dialog = dialog;
		updateJson = update_json;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (PaymentCenterInstance.downService != null) {
			PaymentCenterInstance.downService.cancelDownAll();
			PaymentCenterInstance.downService.stopSelf();
			// Clearing the shared static reference makes later null checks on downService treat
			// the service as gone.
			PaymentCenterInstance.downService = null;
		}
		PaymentLog.getInstance().d("不升级" + updateJson.toString());
		paymentCenter.countActivating();
		PaymentCenterInstance.isCheckUpdate = false;
		PaymentCenterInstance.isCanUpdate = false;

	}

}
