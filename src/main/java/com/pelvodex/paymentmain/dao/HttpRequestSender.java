package com.pelvodex.paymentmain.dao;

import android.content.Context;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentmain.business.RequestCallBack;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;

/**
 * HttpRequest
 * http请求
 */
public class HttpRequestSender implements RequestSender {
    
    static HttpApi httpApi = null;
    private static HttpRequestSender  instance = new  HttpRequestSender();

    private HttpRequestSender(){
        
    }

    /**
     * 获取单例模式
     */
    public static HttpRequestSender getInstance(){
        if(httpApi == null){
            httpApi = HttpApiFactory.getHttpApi(2);
        }
        return instance;
    }
    
    final String[] concatArrays(String[] arr1,String str[]){
        String strs[] = new String[arr1.length+str.length];
        System.arraycopy(arr1, 0, strs, 0, arr1.length);
        System.arraycopy(str, 0, strs, arr1.length, str.length);
        return strs;
    }


    /**
     * 在线程池中异步发送请求
     */
    @Override
    public void request(final Context ctx, final String url, 
            final String[] keys,final String[] values,
                final RequestCallBack requestCallBack) {
        HttpRequestTask task = new HttpRequestTask(this, ctx, keys, values, url, requestCallBack);
        PaymentThreadPoolManager.getInstance().addTask(task);
    }


}
