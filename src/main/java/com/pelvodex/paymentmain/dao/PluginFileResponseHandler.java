/*
 * Receives the result of a plugin download from AsyncHttpClient. On success it writes the whole
 * response body to savePath, replacing any existing file there, and then tells the listener. An
 * HTTP failure or an error while writing calls the listener's onFail instead.
 */
package com.pelvodex.paymentmain.dao;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvodex.paymentmain.business.onPluginListener;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

class PluginFileResponseHandler extends AsyncHttpResponseHandler {
    final PluginDaoImpl outer;
    private final String savePath;
    private final onPluginListener listener;
    PluginFileResponseHandler(PluginDaoImpl outer, String savePath, onPluginListener listener) {
        this.outer = outer;
        this.savePath = savePath;
        this.listener = listener;
    }

    // 下载成功：写入文件
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        try {
            File targetFile = new File(savePath);
            // try-with-resources closes the stream even if write throws. The exception then
            // reaches the outer catch and becomes onFail, so onSuccess is only called after a
            // complete write.
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                fos.write(response);
            }

            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
        }

    }

    // 下载失败
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
            Throwable error) {
        if (listener != null) {
            listener.onFail();
        }
    }

}
