/*
 * Response callback for an activating request that only logs what comes back: a failure logs the
 * result's toString, a success logs the result cast to String, or logs the null value when there
 * is no result.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;

class ActivatingCallBack implements ResponseCallBack {

	private final PaymentCenterInstance paymentCenter;

	ActivatingCallBack(PaymentCenterInstance pcenter) {
		paymentCenter = pcenter;
	}

	@Override
	public void onFail(Object result) {
		PaymentLog.getInstance().d("activating result : " + result.toString());

	}

	@Override
	public void onSuccess(Object result) {
		if (result != null) {
			String json = (String) result;
			PaymentLog.getInstance().d("activating result : " + json);

		} else {
			PaymentLog.getInstance().d("activating result : " + result);
		}
	}
}
