/*
 * Fetches one URL through the given HttpApi, decodes the bytes with the default charset, and
 * passes the text to the callback's onSuccess. Any exception is logged and reported through
 * onFail.
 */
package com.pelvodex.paymentmain.dao;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;

class PluginUrlTask  implements Runnable{
    final PluginDaoImpl outer;

    
    private final HttpApi api;
    private final String url;
    private final ResponseCallBack callback;
    private String content = "";
    PluginUrlTask(PluginDaoImpl outer,HttpApi api,String url,ResponseCallBack callback ) {
        this.outer = outer;
        this.api = api;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            byte[] contentBytes = api.getUrlContentByte(url);
            content = new String(contentBytes);
            callback.onSuccess(content);
        } catch (Exception e) {
            PaymentLog.getInstance().E("IPluginDaoImpl", e);
            // If the failure came from fetching or decoding, content still holds its initial
            // value. If onSuccess itself threw, content holds the decoded text, and both callbacks
            // run.
            callback.onFail(content);
        }
        
    }
    

}
