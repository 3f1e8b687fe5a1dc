package com.elravik.Util;

/**
 * Reply of a framework-server request: the body, or a failure.
 */
public interface SdkHttpListener {

    void onResponse(String response);

    void onError();
}
