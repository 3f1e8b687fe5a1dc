/*
 * Queues HTTP requests onto PaymentThreadPoolManager instead of running them on the caller's
 * thread. getInstance lazily creates the shared static HttpApi from HttpApiFactory with type 2,
 * and HttpRequestTask reads that field directly. The instance is only reachable through
 * getInstance, so httpApi is set before request can queue a task.
 */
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
    
    /**
     * Package-private so HttpRequestTask can use it for the actual network call.
     */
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
    
    /**
     * Copies first and then second into a new array, and neither may be null; for {"a"} and
     * {"b","c"} the result is {"a","b","c"}.
     */
    final String[] concatArrays(String[] first,String[] second){
        String[] joined = new String[first.length+second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }


    /**
     * 在线程池中异步发送请求
     */
    @Override
    public void request(final Context ctx, final String url, 
            final String[] keys,final String[] values,
                final RequestCallBack requestCallBack) {
        // Returns at once; the callback is invoked later from whichever thread runs the task.
        HttpRequestTask task = new HttpRequestTask(this, ctx, keys, values, url, requestCallBack);
        PaymentThreadPoolManager.getInstance().addTask(task);
    }


}
