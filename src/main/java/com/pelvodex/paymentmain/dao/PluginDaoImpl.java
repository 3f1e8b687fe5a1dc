/*
 * Lazily created singleton behind PluginDao. requestPlugin queues a PluginUrlTask that reads the
 * URL through an HttpApi of type 1. downloadPlugin hands the transfer to an AsyncHttpClient, whose
 * PluginFileResponseHandler writes the bytes under the app's files directory.
 */
package com.pelvodex.paymentmain.dao;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.onPluginListener;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;

public class PluginDaoImpl implements PluginDao{
    
    private static PluginDaoImpl instance = null;
    
    private PluginDaoImpl(){
        
    }
    
    public static PluginDao getInstance(){
        if(instance == null){
            instance = new PluginDaoImpl();
        }
        return instance;
    }

	@Override
	public void downloadPlugin(Context ctx, String url,
			onPluginListener listener) {
		    String name = url.substring(url.lastIndexOf("/") + 1,
                    url.length());
            String path = "/" + name + ".new";
            String savePath = ctx.getFilesDir().getAbsolutePath() + path;
			new AsyncHttpClient().get(url,
					new PluginFileResponseHandler(this, savePath, listener));
	}

	@Override
	public void requestPlugin(String url, ResponseCallBack requestCallBack) {
		HttpApi api = HttpApiFactory.getHttpApi(1);
		PluginUrlTask task = new PluginUrlTask(this, api, url, requestCallBack);
        PaymentThreadPoolManager.getInstance().addTask(task);
	}
}
