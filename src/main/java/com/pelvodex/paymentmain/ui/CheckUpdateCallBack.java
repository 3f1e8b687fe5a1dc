/*
 * Handles the update-check response by parsing the JSON body and copying server-provided settings
 * into shared PaymentConstants fields and preferences. When an update is available it works out
 * the download size, then hands the object and its status to the payment center's checkUpdate. A
 * failure callback, or any parse or cast error here, clears the isCheckUpdate and isCanUpdate
 * flags instead.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

import org.json.JSONObject;

class CheckUpdateCallBack implements ResponseCallBack {

    private final PaymentCenterInstance paymentCenter;

    CheckUpdateCallBack(PaymentCenterInstance pcenter) {
        paymentCenter = pcenter;
    }

    @Override
    public void onFail(Object result) {
        PaymentCenterInstance.isCheckUpdate = false;
        PaymentCenterInstance.isCanUpdate = false;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            // The result must be the raw response body; a non-String result throws
            // ClassCastException and ends in the catch below.
            String json = (String) result;
            // 日志中隐藏私钥
            PaymentLog.getInstance().d("检测升级：" + String.valueOf(json)
                    .replaceAll("\"coin_pri_key\"\\s*:\\s*\"[^\"]*\"", "\"coin_pri_key\":\"***\""));
            JSONObject obj = new JSONObject(json);
            // getString throws when status is absent, so such a response sets none of the values
            // below and goes to the catch.
            String update_status = obj.getString("status");
            // Stored before the optional keys are read, so the payment center keeps the whole
            // response even if a later step throws.
            paymentCenter.updateJson = obj;
            if (obj.has("coin_rate")) {
                PaymentConstants.PELVODEX_PAY_EXCHANGE_RATE = obj
                        .getDouble("coin_rate");
            }
            if (obj.has("pay_pass_is_set")) {

                PaymentConstants.PELVODEX_PAY_IS_SET_PAY_PASS = obj
                        .getString("pay_pass_is_set");

            }
            if (obj.has("coin_pri_key")) {
                String coin_key = obj.getString("coin_pri_key");
                PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context).putString(
                        "coin_pri_key", coin_key);
            }
            // Reset to false first, so a response lacking can_find_pass turns the flag off instead
            // of keeping an earlier response's value; any nonzero integer enables it, e.g. 2 gives
            // true.
            PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = false;
            if (obj.has("can_find_pass")) {
                PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = obj
                        .getInt("can_find_pass") != 0;
            }
            // Same reset-then-override rule as above, applied to account_pay_cancel_is_use.
            PaymentConstants.MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE = false;
            if (obj.has("account_pay_cancel_is_use")) {
                PaymentConstants.MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE = obj
                        .getInt("account_pay_cancel_is_use") != 0;
            }
            // Only status "1" marks an update as available and computes its size; other statuses
            // reach checkUpdate with updateFileSize left as it was.
            if (update_status.equals("1")) {
                PaymentCenterInstance.isCanUpdate = true;
                JSONObject incrementObj = obj.getJSONObject("increment");
                String isIncrement = incrementObj.getString("is_increment");
                String apkSize = "";
                // The incremental size is used only when is_increment is "1" and the patch's base
                // MD5 equals FILE_MD5; otherwise the full apksize is used and IS_INCREMENT becomes
                // 0.
                if (isIncrement != null && isIncrement.equals("1")) {
                    String md5Str = incrementObj
                            .getString("increment_history_apkmd5");
                    if (md5Str.equals(PaymentConstants.FILE_MD5)) {
                        apkSize = incrementObj
                                .getString("increment_softsize");
                        apkSize = paymentCenter.byteToM(apkSize);
                        PaymentConstants.IS_INCREMENT = 1;
                    } else {
                        apkSize = obj.getString("apksize");
                        apkSize = paymentCenter.byteToM(apkSize);
                        PaymentConstants.IS_INCREMENT = 0;
                    }
                } else {
                    apkSize = obj.getString("apksize");
                    apkSize = paymentCenter.byteToM(apkSize);
                    PaymentConstants.IS_INCREMENT = 0;
                }
                paymentCenter.updateFileSize = apkSize;
            }
            // Called for every status, so checkUpdate receives values other than "1" too.
            paymentCenter.checkUpdate(obj, update_status);

        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentCenterInstance", e);
            PaymentCenterInstance.isCheckUpdate = false;
            PaymentCenterInstance.isCanUpdate = false;
        }
    }

}
