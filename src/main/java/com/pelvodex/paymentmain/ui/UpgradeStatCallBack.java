/*
 * Callback for the upgrade statistics report that, on success and on failure alike, logs a
 * non-null result at info level; it changes no state.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;

class UpgradeStatCallBack implements ResponseCallBack {

    private final PaymentCenterInstance paymentCenter;

    UpgradeStatCallBack(PaymentCenterInstance pcenter) {
        paymentCenter = pcenter;
    }

    @Override
    public void onFail(Object result) {

        if (result != null) {
            PaymentLog.getInstance().i("统计升级成功率:" + result.toString());
        }

    }

    @Override
    public void onSuccess(Object result) {

        if (result != null) {
            PaymentLog.getInstance().i("统计升级成功率:" + result.toString());
        }

    }

}
