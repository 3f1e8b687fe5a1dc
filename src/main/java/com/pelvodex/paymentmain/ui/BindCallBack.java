/*
 * Turns the result of a phone-binding request into one of four UI outcomes, each posted as a
 * Runnable to the shared PaymentUsercenterContro.myHandler, which dismisses the loading dialog and
 * shows a toast. A transport failure, a completeCode of "success", any other completeCode (shown
 * with the server's message), and an error while reading the result each get their own Runnable.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.view.LoadingDialog;

import org.json.JSONObject;

class BindCallBack implements ResponseCallBack {
	final BindPhoneClickListener owner;
	private final LoadingDialog dialog;

    private final Context context;

    BindCallBack(BindPhoneClickListener owner, LoadingDialog dialog, Context context) {
        this.owner = owner;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onFail(Object result) {

        PaymentUsercenterContro.myHandler.post(new BindNetFailRunnable(this, dialog, context));
    }

    @Override
    public void onSuccess(Object result) {
        String errMsg = "";
        try {
            JSONObject obj = (JSONObject) result;
            if (obj.getString("completeCode").equals("success")) {

                PaymentUsercenterContro.myHandler.post(new BindSuccessRunnable(this, dialog, context));
            } else {
                errMsg = obj.getString("message");


                PaymentUsercenterContro.myHandler.post(new BindFailMessageRunnable(this, dialog, context, errMsg));
            }
        } catch (Exception e) {
            errMsg = e.getMessage();
            PaymentLog.getInstance().E("PaymentUserContro", e);

            PaymentUsercenterContro.myHandler.post(new BindErrorRunnable(this, dialog, context, errMsg));
        }
    }

}
