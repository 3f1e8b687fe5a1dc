package com.elravik.Util;

import android.content.Context;

import com.elravik.framework.Wrapper;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;

import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * Framework server requests: pay order, plugin request, notify status and the notify relay URL.
 */
public class FrameworkServer {
    private static final String SERVER = "http://framework.example/";

    /** Posts the order table to the order endpoint. */
    public static void postOrder(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        post(SERVER + "order", info, listener);
    }

    /** Posts the table to the plugin endpoint. */
    public static void postPluginRequest(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        post(SERVER + "plugin", info, listener);
    }

    /** Developer info "notifyStatus", "off" when absent. */
    public static String getNotifyStatus() {
        String status = Wrapper.getDeveloperInfo().get("notifyStatus");
        return status == null ? "off" : status;
    }

    /** The framework server's notify relay for the given notify URL. */
    public static String toNotifyRelayUrl(String url) throws Exception {
        return SERVER + "notify?url=" + URLEncoder.encode(url, "UTF-8");
    }

    /** Posts the table as a form on a background thread; the reply body to onResponse, a failure to onError. */
    public static void post(final String url, Hashtable<String, String> info, final SdkHttpListener listener) {
        final String[] keys = info.keySet().toArray(new String[0]);
        final String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = info.get(keys[i]);
        }
        PaymentThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = new String(HttpApiFactory.getHttpApi(2).getUrlContentByte(url, keys, values), "UTF-8");
                } catch (Exception e) {
                    listener.onError();
                    return;
                }
                listener.onResponse(body);
            }
        });
    }
}
