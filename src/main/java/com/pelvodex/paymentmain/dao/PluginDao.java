/*
 * Declares the two plugin operations: fetching a URL's content as text through a callback, and
 * downloading a plugin file with success or failure reported to a listener.
 */
package com.pelvodex.paymentmain.dao;

import android.content.Context;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.onPluginListener;

public interface PluginDao {
    
    /**
     * 请求指定url的内容
     */
    void requestPlugin(String url, ResponseCallBack requestCallBack);
    
    /**
     * 下载插件到文件
     */
    void downloadPlugin(Context ctx, String url, onPluginListener listener);

}
