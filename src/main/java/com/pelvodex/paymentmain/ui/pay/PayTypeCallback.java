/*
 * Continues getPayType after the network request. A failed request, or a reply that is blank or
 * doesn't parse, queues GET_PAY_TYPE_ERROR, which shows the toast and closes the dialog. A reply
 * with pay_channel puts payType on the intent and then takes the same branch as the cached path in
 * getPayType: fetch the coin balance through outer.getMayiCoin, or close the dialog and start the
 * pay activity. The preference keys, date, intent and context are all captured at construction
 * from getPayType.
 */
package com.pelvodex.paymentmain.ui.pay;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.plugin.manager.PluginManager;

import org.json.JSONObject;

/**
 * Handles the pay-type response. It saves a response that parses, with today's date, so getPayType
 * can reuse it for the rest of that day.
 */
class PayTypeCallback implements ResponseCallBack {
    final MMYInstance outer;
    private final String typeKey;
    private final PaymentSharedPerferenceUtil sp;
    private final int today;
    private final String payTypeKey;
    private final Intent intent;
    private final Context context;

    /**
     * The keys and today come from getPayType, so the cache is written under the same names and
     * date format it reads.
     */
    PayTypeCallback(MMYInstance instance, PaymentSharedPerferenceUtil sp, String typeKey, int today, String payTypeKey, Intent intent, Context context) {
        this.outer = instance;
        this.sp = sp;
        this.typeKey = typeKey;
        this.today = today;
        this.payTypeKey = payTypeKey;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void onFail(Object obj) {
        outer.mHandler.sendEmptyMessage(MMYInstance.GET_PAY_TYPE_ERROR);
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            // A reply that is not a String throws ClassCastException, which the catch below turns
            // into the error toast.
            String payType = (String) obj;
            PaymentLog.getInstance().d("pay_type:" + payType);
            // Null, empty or whitespace-only replies go to the error branch; the trim check alone
            // already covers the empty string.
            if (null != payType && !payType.equals("") && payType.trim().length() > 0) {
                JSONObject json = new JSONObject(payType);
                // A reply without pay_channel throws here, before the cache write, so such a reply
                // is never saved for reuse.
                String type = json.getString("pay_channel");
                // The day and the raw JSON are saved once they parse. Later pay calls that day then
                // read this cache instead of the network.
                sp.putInteger(typeKey, today);
                sp.putString(payTypeKey, payType);
                intent.putExtra("payType", type);

                // Same branch as the cached path in getPayType, so a network result and a cached
                // result reach the pay activity the same way.
                if (PaymentConstants.MMY_IS_UCENTER_PAY) {
                    outer.getMayiCoin(context, intent);
                } else {
                    outer.mHandler.sendEmptyMessage(MMYInstance.CLOSE_DIALOG);
                    PluginManager.getInstance().startActivity(context,
                            intent);
                }

            } else {
                outer.mHandler.sendEmptyMessage(MMYInstance.GET_PAY_TYPE_ERROR);
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("MMYInstance", e);
            outer.mHandler.sendEmptyMessage(MMYInstance.GET_PAY_TYPE_ERROR);
        }
    }
}
