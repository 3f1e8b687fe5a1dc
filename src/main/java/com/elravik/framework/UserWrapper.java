package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.FrameworkServer;

import java.util.Hashtable;

/**
 * Static helpers shared by user plugins: the login server's token check and delivering results.
 */
public class UserWrapper {
    /**
     * Posts info as a form to the developer info's "oauthLoginServer" on a background thread. The
     * reply body goes to onResponse; no server, a non-2xx status or an I/O error to onError.
     */
    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        FrameworkServer.post(Wrapper.getDeveloperInfo().get("oauthLoginServer"), info, listener);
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
                String senderName = curObj.getClass().getName() + InterfaceUser.PluginType;
                senderName = senderName.replace('.', '/');
                if (null != PluginWrapper.getCocosRuntimeBridge()) {
                    PluginWrapper.getCocosRuntimeBridge().elraVikOnUserActionResult(senderName, curRet,
                            curMsg);
                } else
                    nativeOnActionResult(senderName, curRet, curMsg);
            }
        });
    }
}
