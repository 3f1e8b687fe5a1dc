/*
 * Runs one queued request. It appends channel, user and file-hash parameters to the caller's keys
 * and values, sends them through the shared HttpApi, and reports the response text or the error to
 * the RequestCallBack. A device-information parameter under "mobileinfo" is added only when the
 * caller did not already send one. The callback is called from the thread running this task, not
 * from the thread that queued it.
 */
package com.pelvodex.paymentmain.dao;

import android.content.Context;

import com.pelvodex.paymentmain.business.RequestCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;

import java.util.concurrent.TimeoutException;

class HttpRequestTask implements Runnable {
    /**
     * Used only for its concatArrays helper.
     */
    final HttpRequestSender sender;

    private final Context context;
    private final String[] keys;
    private final String[] values;
    private final String url;
    private final RequestCallBack callback;
    HttpRequestTask(HttpRequestSender sender, Context context, String[] keys, String[] values, String url, RequestCallBack callback) {
        this.sender = sender;
        this.context = context;
        this.keys = keys;
        this.values = values;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run(){
        try {
            String mychannel = PaymentDevice.getMarketChannel(context);
            String adChannel = PaymentDevice.getAdChannel(context);
            // 如果请求的中有设备的详细信息就不用再次添加设备信息，否则就再次添加设备信息
            boolean mobileinfoExsit = false;
            // The loop keeps scanning after a match, which does not change the result; any
            // "mobileinfo" key suppresses the extra device info.
            if (keys != null) {
                // 遍历看keys是否有mobileinfo这个key
                for (int i = 0; i < keys.length; i++) {
                    if (keys[i].equals("mobileinfo")) {
                        mobileinfoExsit = true;
                    }
                }
            }

            String[] tempkeys = null;
            String[] tempvalues = null;
            // Both branches build keys and values in the same order, so position i of tempkeys
            // pairs with position i of tempvalues. For caller keys {"uid"} with values {"42"} and
            // no mobileinfo, the final keys become {"uid","mobileinfo","mychannel",...,"fileMd5"},
            // eight entries in all.
            if (mobileinfoExsit == false) {
                // 设备信息如果是要发的信息
                String deviceInfo = PaymentDevice.getMMYDeviceInfo(context, PaymentConstants.ORDER_ID,
                        PaymentConstants.MMY_PAY_TYPE, PaymentConstants.PRODUCT_NAME,
                        PaymentConstants.PRODUCT_PRICE, PaymentConstants.PRODUCT_DESC, null);
                tempkeys = new String[]{"mobileinfo", "mychannel", "adchannel",
                        "user_area", "user_name", "user_level", "fileMd5"};
                tempvalues = new String[]{deviceInfo, mychannel, adChannel,
                        PaymentConstants.MMY_USER_AREA, PaymentConstants.MMY_USER_NAME,
                        PaymentConstants.MMY_USER_LEVEL + "", PaymentConstants.FILE_MD5};
            } else {
                tempkeys = new String[]{"mychannel", "adchannel", "user_area",
                        "user_name", "user_level", "fileMd5"};
                tempvalues = new String[]{mychannel, adChannel, PaymentConstants.MMY_USER_AREA,
                        PaymentConstants.MMY_USER_NAME, PaymentConstants.MMY_USER_LEVEL + "",
                        PaymentConstants.FILE_MD5};
            }
            PaymentLog.getInstance().d("mychannel" + mychannel);
             //开发者有传keys值过来
            String[] myKeys = null;
            String[] myValues = null;
            // tempkeys and tempvalues are always set by this point, so null caller arrays mean
            // only the common parameters are sent.
            if (keys != null && tempkeys != null) {
                myKeys = sender.concatArrays(keys, tempkeys);
            } else {
                myKeys = tempkeys;
            }
            if (values != null && tempvalues != null) {
                myValues = sender.concatArrays(values, tempvalues);
            } else {
                myValues = tempvalues;
            }

            byte[] resultFormServer = HttpRequestSender.httpApi.getUrlContentByte(url, myKeys,
                    myValues);

            PaymentLog.getInstance().d("mychannel:" + mychannel);
            PaymentLog.getInstance().d("adChannel:" + adChannel);
            PaymentLog.getInstance().d("user_area:" + PaymentConstants.MMY_USER_AREA);
            PaymentLog.getInstance().d("user_name:" + PaymentConstants.MMY_USER_NAME);
            PaymentLog.getInstance().d("user_level:" + PaymentConstants.MMY_USER_LEVEL);
            // A null response triggers neither onSuccess nor onFail.
            if (resultFormServer != null) {
                if (callback != null) {
                    // The bytes are decoded with the platform default charset.
                    callback.onSuccess(new String(resultFormServer));
                }
            }
        } catch (TimeoutException e) {
            // A timeout passes the exception object to onFail. Other exceptions pass only their
            // message, which may be null.
            PaymentLog.getInstance().E("IHttpRequestImpl", e);
            if (callback != null) {
                callback.onFail(e);
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("IHttpRequestImpl", e);
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }
}
