/*
 * Starts a payment. pay stores the context, makes a PayHandler and queues the loading dialog, then
 * builds an explicit intent carrying the product name, price and description. getPayType fills in
 * the pay channel, either from a same-day preference cache or through a network request whose
 * reply PayTypeCallback handles. When PaymentConstants.MMY_IS_UCENTER_PAY is set, getMayiCoin
 * first fetches the user's coin balance through MayiCoinCallback; otherwise the dialog closes and
 * the activity starts at once. The handler and callbacks read context, mHandler and dialog from
 * the single shared instance, so pay must run before any of them.
 */
package com.pelvodex.paymentmain.ui.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.plugin.manager.PluginManager;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 支付接口
 */
public class MMYInstance {

    public static final int PAY_RESULT_REQUEST = 100;
    public static final int PAY_RESULT_SUCCESS = 1;
    public static final int PAY_RESULT_FAILED = 0;
    /**
     * Message codes for PayHandler. Its switch acts only on SHOW_DIALOG, CLOSE_DIALOG and
     * GET_PAY_TYPE_ERROR; any other code falls to its default branch and does nothing.
     */
    public static final int SHOW_DIALOG = 199;
    public static final int CLOSE_DIALOG = 200;
    public static final int GET_PAY_TYPE_SUCCESS = 201;
    public static final int GET_PAY_TYPE_ERROR = 202;
    public static final int GET_MAYI_COIN = 203;
    public static final int GO_TO_PAY = 204;

    /**
     * Created lazily by getMMYInstance and reused by every later call.
     */
    private static MMYInstance mayiPayInstance = null;

    /**
     * These fields are package-private so PayHandler and both callbacks can reach them. pay
     * replaces context and mHandler on each call, and PayHandler creates dialog on SHOW_DIALOG and
     * sets it to null on close.
     */
    Context context = null;
    PayHandler mHandler = null;
    ProgressDialog dialog = null;

    /**
     * pay resets this to false at the start of each call.
     */
    public static boolean payResult = false; //记录支付结果

    /**
     * Parses the amount as a double and formats it with nine zero-padded integer digits and two
     * decimals, so "12.5" gives "000000012.50". An empty or null amount returns null, and
     * non-numeric text throws NumberFormatException. The decimal separator follows the default
     * locale.
     */
    private String fomatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return null;
        }
        double amountNum = Double.parseDouble(amount);
        DecimalFormat df = new DecimalFormat();
        String style = "000000000.00";
        df.applyPattern(style);
        return df.format(amountNum);
    }

    private MMYInstance() {
    }

    /**
     * 取得单例
     *
     * @return
     */
    public static MMYInstance getMMYInstance() {
        // Lazy creation on the first call.
        if (mayiPayInstance == null) {
            mayiPayInstance = new MMYInstance();
        }
        return mayiPayInstance;
    }

    /**
     * 发起支付
     *
     * @param context
     */
    public void pay(Context context, String productName, String productPrice, String productDesc) {
        this.context = context;

        // The handler is bound to the context's main looper, so dialog and toast work runs on the
        // UI thread whatever thread a callback runs on.
        this.mHandler = new PayHandler(this, context);
        // The message is queued, not run here. Because any later CLOSE_DIALOG is queued behind it,
        // even the immediate cached path shows the dialog and then closes it in the right order.
        mHandler.sendEmptyMessage(SHOW_DIALOG);

        payResult = false;

        Intent intent = new Intent();
        // The extras put on this intent are what the pay activity receives, and payType and
        // mayi_coin are added to it further down the flow.
        intent.setClassName("com.pelvodex.paymentpay",
                "com.pelvodex.paymentpay.MMYPayMain");
        intent.putExtra("productName", productName);
        intent.putExtra("productPrice", productPrice);
        intent.putExtra("productDesc", productDesc);

        getPayType(context, intent);
    }

    /**
     * 查询支付类型
     *
     * @param context
     * @param intent
     */
    private void getPayType(Context context, Intent intent) {
        try {

            Calendar calendar = Calendar.getInstance();
            // Day 45 of year Y gives Y*1000+45. Day-of-year never exceeds 366, so two different
            // days never produce the same value.
            int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

            // 取得配置文件的对象
            PaymentSharedPerferenceUtil sp = PaymentSharedPerferenceUtil
                    .getInstance(context);
            String typeKey = "isTodayFirst";
            String payTypeKey = "payType";
            int todayFirst = sp.getInteger(typeKey, 0);

            String payTypeJson = null;

            // The cached pay type is reused only when the stored date (year * 1000 + day of the
            // year) equals today's. A stored 0 means nothing was cached.
            if (todayFirst != 0 && today == todayFirst) {//今天不是第一次执行游戏
                //读取json字符串
                payTypeJson = sp.getString(payTypeKey, "");
                // An empty or blank cached string skips the cache and falls through to the network
                // request below.
                if (null != payTypeJson && !payTypeJson.trim().equals("")) {
                    PaymentLog.getInstance().d("pay_type:" + payTypeJson);
                    //读取json字符串支付类型
                    JSONObject json = new JSONObject(payTypeJson);
                    // A missing pay_channel key throws JSONException, which the catch turns into
                    // the error toast.
                    String type = json.getString("pay_channel");
                    intent.putExtra("payType", type);
                    if (PaymentConstants.MMY_IS_UCENTER_PAY) {
                        getMayiCoin(context, intent);
                    } else {
                        mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        PluginManager.getInstance().startActivity(context,
                                intent);
                    }
                    // Returning here keeps the network request from also running when the cache
                    // was used.
                    return;
                }
            }

            // Reached on the first call of a day, when the stored day differs from today, or when
            // the cached string is blank.
            requestAllPayType(context, typeKey, payTypeKey, today, sp, intent);
        } catch (Exception e) {
            // Any failure here, such as malformed cached JSON, closes the dialog with the error toast.
            PaymentLog.getInstance().E("MMYInstance", e);
            mHandler.sendEmptyMessage(GET_PAY_TYPE_ERROR);
        }
    }

    /**
     * 取得蚂蚁币数量
     *
     * @param context
     * @param intent
     */
    final void getMayiCoin(Context context, Intent intent) {

        String uid = "";
        // With no logged-in user or no uid, payment opens at once with 0.0 coin and no request.
        if (null == PaymentConstants.NOW_LOGIN_USER || null == PaymentConstants.NOW_LOGIN_USER.getUid()) {
            //用户未登录，蚂蚁币为0
            mHandler.sendEmptyMessage(CLOSE_DIALOG);
            intent.putExtra("mayi_coin", 0.0);
            PluginManager.getInstance().startActivity(context, intent);
            return;
        } else {
            uid = PaymentConstants.NOW_LOGIN_USER.getUid();
        }

        // MayiCoinCallback receives the balance, puts it on the intent and starts the activity.
        AccountFactory.createFactory(context)
                .getMayiCoint(uid, new MayiCoinCallback(this, intent, context));

    }

    private void requestAllPayType(Context context, String typeKey, String payTypeKey,
                                   int today, PaymentSharedPerferenceUtil sp, Intent intent) {

        String url = "https://pay.example/payment/common/paytype.php"; //支付方式请求地址
        String[] keysType = {"pay_channel"};
        // The request sends a single parameter, pay_channel, whose value is also "pay_channel".
        // PayTypeCallback parses the reply and receives the keys and date so it can write the
        // cache under the same names getPayType reads.
        String[] values = {"pay_channel"};
        RequestFactory.createRequestFactory()
                .request(context, url, keysType, values, new PayTypeCallback(this, sp, typeKey, today, payTypeKey, intent, context));

    }

}
