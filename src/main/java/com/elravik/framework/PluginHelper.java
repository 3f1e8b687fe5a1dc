/*
 * Static helpers for plugins: log output sent to a native method with an Android log priority,
 * lookups of app name, version and orientation, a network check, and an HTTP pass-through.
 * getApplicationName and getApplicationVersion read PluginWrapper's context, so PluginWrapper.init
 * must run before them, while the debug-mode and orientation lookups read Wrapper's channel info.
 */
package com.elravik.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.FrameworkServer;

import java.util.Hashtable;

public class PluginHelper {

    public static void LogD(String tag, String msg) {
        // Each log level goes through nativeOutputLog; android.util.Log is used only for its
        // priority constants.
        nativeOutputLog(Log.DEBUG, tag, msg);
    }

    public static void LogE(String tag, String msg) {
        nativeOutputLog(Log.ERROR, tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        // The exception text goes into the native log after a newline, and the stack trace is also
        // printed to standard error.
        nativeOutputLog(Log.ERROR, tag, msg + "\n" + e.toString());
        e.printStackTrace();
    }

    public static void LogI(String tag, String msg) {
        nativeOutputLog(Log.INFO, tag, msg);
    }

    public static void LogV(String tag, String msg) {
        nativeOutputLog(Log.VERBOSE, tag, msg);
    }

    /**
     * Implemented in native code, so calling it before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void nativeOutputLog(int level, String tag, String msg);

    public static String getApplicationName() {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            // Uses the package name of PluginWrapper's context to look up the label in
            // PackageManager.
            pm = PluginWrapper.getContext().getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(PluginWrapper.getContext().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        return (String) pm.getApplicationLabel(ai);
    }

    public static boolean getDebugModeStatus() {
        boolean ret = false;
        try {
            // Only the exact string "true" yields true; a missing entry, a non-string value or any
            // other failure is caught and yields false.
            ret = ((String) Wrapper.getChannelInfo().get("isDebugMode")).equals("true");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static boolean networkReachable(Context context) {
        boolean bRet = false;
        try {
            // True only when an active network exists and reports itself available; any exception,
            // such as a missing permission, yields false.
            ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            if (net != null && net.isAvailable()) {
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Hands the context, parameters and listener to FrameworkServer.postPluginRequest unchanged.
     */
    public static void pluginHttp(Context con, Hashtable<String, String> info, SdkHttpListener listener) {
        FrameworkServer.postPluginRequest(con, info, listener);
    }

    public static Hashtable<String, String> getParamsInfo() {
        return Wrapper.getDeveloperInfo();
    }

    /**
     * Get the application version name
     */
    public static String getApplicationVersion() {
        // Any failure is swallowed and returns the empty string.
        String versionName = "";
        try {
            versionName = PluginWrapper.getContext().getApplicationContext()
                    .getPackageManager().getPackageInfo(PluginWrapper.getContext().getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception ex) {
        }
        return versionName;
    }

    public static String getApplicationOrientation() {
        // "auto" is kept only when the lookup throws; otherwise the stored value is returned as it
        // is.
        String orientation = "auto";
        try {
            orientation = (String) Wrapper.getChannelInfo().get("Orientation");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }
}
