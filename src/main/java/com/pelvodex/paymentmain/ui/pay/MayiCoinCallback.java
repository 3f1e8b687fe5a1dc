/*
 * Finishes getMayiCoin's balance request. Every path puts a "mayi_coin" double on the intent,
 * queues CLOSE_DIALOG through the outer instance's handler and starts the pay activity, so a
 * failed lookup still leads to payment, only with a zero balance.
 */
package com.pelvodex.paymentmain.ui.pay;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.plugin.manager.PluginManager;

class MayiCoinCallback implements ResponseCallBack {
    /**
     * The handler comes from outer.mHandler, which pay sets before any request is made.
     */
    final MMYInstance outer;
    private final Intent intent;
    private final Context context;

    MayiCoinCallback(MMYInstance instance, Intent intent, Context context) {
        this.outer = instance;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void onFail(Object obj) {
        PaymentLog.getInstance().d("获取蚂蚁币失败");
        outer.mHandler.sendEmptyMessage(MMYInstance.CLOSE_DIALOG);
        // On a failed request the balance is passed as 0.0, and the logged-in user's stored
        // balance is left as it was.
        intent.putExtra("mayi_coin", 0.0);
        PluginManager.getInstance().startActivity(context, intent);
    }

    @Override
    public void onSuccess(Object obj) {
        if (null != obj) {
            PaymentLog.getInstance().d("获取蚂蚁币:" + obj);
            // The cast assumes the reply is a Double; any other type throws ClassCastException,
            // which is not caught here.
            double mayiCoin = (Double) obj;
            // A negative balance is treated as a failure, so -1 is passed as 0.0 and is not stored
            // on the user.
            if (mayiCoin >= 0) {
                //用户已登录，记录蚂蚁币数量
                PaymentConstants.NOW_LOGIN_USER
                        .setMaYiCoin(String.valueOf(mayiCoin));
                intent.putExtra("mayi_coin", mayiCoin);
                PaymentLog.getInstance().d("mayicoin:" + mayiCoin);
            } else {
                intent.putExtra("mayi_coin", 0.0);
                PaymentLog.getInstance().d("获取蚂蚁币失败");
            }
        } else {
            intent.putExtra("mayi_coin", 0.0);
            PaymentLog.getInstance().d("获取蚂蚁币失败");
        }
        //关闭对话框
        outer.mHandler.sendEmptyMessage(MMYInstance.CLOSE_DIALOG);
        //启动支付界面
        PluginManager.getInstance().startActivity(context, intent);
    }
}
