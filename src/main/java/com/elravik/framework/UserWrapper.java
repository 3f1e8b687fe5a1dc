package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;

import java.util.Hashtable;

/**
 * Static helpers shared by user plugins: the login server's token check and delivering results.
 */
public class UserWrapper {
    private static final String TAG = "UserWrapper";

    /**
     * Posts info as a form to the developer info's "oauthLoginServer" on a background thread. The
     * reply body goes to onResponse; no server, a non-2xx status or an I/O error to onError.
     */
    public static void getAccessToken(Context context, Hashtable<String, String> info,
                                      final SdkHttpListener listener) {
        final String server = Wrapper.getDeveloperInfo().get("oauthLoginServer");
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
                    body = new String(HttpApiFactory.getHttpApi(2).getUrlContentByte(server, keys, values), "UTF-8");
                } catch (Exception e) {
                    PluginHelper.LogE(TAG, "getAccessToken error", e);
                    listener.onError();
                    return;
                }
                listener.onResponse(body);
            }
        });
    }

    static native void nativeOnActionResult(String className, int ret, String msg);

    /**
     * The sender name is the class name plus the user plugin type, with dots replaced by slashes,
     * e.g. com/elravik/framework/UserPelvoDex32. The Cocos runtime bridge, when present, is used
     * instead of the native call.
     */
    public static void onActionResult(final InterfaceUser curObj, final int curRet, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public final void run() {
                String packageName = curObj.getClass().getName() + InterfaceUser.PluginType;
                packageName = packageName.replace('.', '/');
                if (null != PluginWrapper.getCocosRuntimeBridge()) {
                    PluginWrapper.getCocosRuntimeBridge().elraVikOnUserActionResult(packageName, curRet,
                            curMsg);
                } else
                    nativeOnActionResult(packageName, curRet, curMsg);
            }
        });
    }
}
