/*
 * Static registry that links the Cocos runtime to plugins: it holds the context, the main-thread
 * and GL-thread runners, the runtime bridge and plugin manager, and a list of lifecycle callbacks.
 * initPlugin loads a plugin class by name and builds it with the context. When a plugin manager is
 * set, it picks the plugin kind from a substring of the class name, connects the manager's
 * matching callback in both directions and calls the plugin's no-argument initSDK. The lifecycle
 * methods pass each activity event to every registered callback in the order they were added. init
 * (or initFromNativeActivity) and setCocosRuntimePluginManager must run before initPlugin for
 * plugins to be built and connected.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.cyledor.cocosruntime.ICocosRuntimeBridge;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeAdsPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeAdsPluginCallback;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeAnalyticsPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeAnalyticsPluginCallback;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeIAPPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeIAPPluginCallback;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimePluginManager;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimePushPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimePushPluginCallback;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeSharePlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeSharePluginCallback;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeSocialPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeSocialPluginCallback;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeUserPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeUserPluginCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * This class shows how to support elravik plugin.
 *
 * */
public class PluginWrapper {

    public final static String ELRAVIK_VERSION = "2.0.0";
    private final static String TAG = "PluginWrapper";
    /**
     * Package-private and set by init or initFromNativeActivity; PluginHelper reads it through
     * getContext.
     */
    static Context                sContext   = null;
    /**
     * runOnGLThread prefers this view, then sGLThreadHandler, and otherwise runs the task inline.
     */
    protected static GLSurfaceView        sGLSurfaceView   = null;
    protected static Handler              sMainThreadHandler   = null;
    protected static Handler              sGLThreadHandler   = null;

    // ===========================================================
    // Fields
    // ===========================================================

    public static ICocosRuntimeBridge mCocosRuntimeBridge = null;
    /**
     * When null, initPlugin still builds plugins but connects no callbacks and calls no initSDK.
     */
    public static ICocosRuntimePluginManager mCocosRuntimePluginManager = null;

    /**
     * Callbacks are only ever added, never removed; dispatch reads them by index in the order they
     * were added.
     */
    private static Vector<IActivityCallback> mActivityCallback = new Vector<IActivityCallback>();

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public static ICocosRuntimeBridge getCocosRuntimeBridge() {
        return mCocosRuntimeBridge;
    }

    public static ICocosRuntimePluginManager getCocosRuntimePluginManager() {
        return mCocosRuntimePluginManager;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * get the plugin type
     * @param _obj the plugin object
     * @return the type of the plugin, it will return -1 if the parameter is null
     */
    protected static int getPluginType(Object _obj) {
        // -1 is also returned when the object is null or lacks a public Integer field named
        // PluginType, because every exception is caught and logged.
        int ret = -1;
        try {
            Field field = _obj.getClass().getField("PluginType");
            ret = ((Integer) field.get(_obj)).intValue();
        } catch (Exception e) {
            PluginHelper.LogE(TAG, "", e);
        }
        return ret;
    }

    /**
     *
     * @param _context get current application's context
     */
    public static void init(Context _context) {
        sContext = _context;
        if (null != sContext) {
            if (sContext instanceof Activity) {
                Activity activity = (Activity)sContext;
                // An Activity is replaced by the context of its window's decor view before it is
                // stored.
                sContext = activity.getWindow().getDecorView().getContext();
            }
        }

        // The main-thread handler is created once and kept across later init calls.
        if (null == sMainThreadHandler) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        Wrapper.analysisDeveloperInfo(sContext);
    }

    /**
     * Sets only the context: no handler is made and developer info is not parsed, so
     * runOnMainThread falls back to runOnUiThread.
     */
    protected static void initFromNativeActivity(Activity _activity) {
        sContext = _activity;
    }

    /**
     * To initialize it.
     *
     * @param classFullName The plugin class name
     *
     * @return The plugin object
     */
    protected static Object initPlugin(String classFullName) {
        Class<?> classType = null;
        Object ret = null;

        PluginHelper.LogI(TAG, "class name : ----" + classFullName + "----");
        try {
            // Slash-separated names are accepted; for example "com/elravik/UserFoo" becomes
            // "com.elravik.UserFoo".
            classType = Class.forName(classFullName.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            PluginHelper.LogE(TAG, "Class " + classFullName + " not found.");
            e.printStackTrace();
            return null;
        }

        try {
            Context context = getContext();
            if (context != null) {
                // The plugin must declare a constructor that takes exactly one Context.
                Constructor<?> constructor = classType.getDeclaredConstructor(Context.class);
                ret = constructor.newInstance(context);
                if (getCocosRuntimePluginManager() != null) {
                    // register the runtime callback matching the plugin kind
                    String pluginClassName = ret.getClass().getName();
                    // Kinds are tested in order (User, Ads, Analytics, IAP, Push, Social, Share)
                    // against the full class name, package included, and the first match wins; for
                    // example "com.x.UserIAP" is wired as a user plugin, not an IAP plugin.
                    if (pluginClassName.indexOf("User") != -1) {
                        // The setter is looked up first, so if it is missing the exception comes
                        // before the manager's callback is changed.
                        Method method = classType.getMethod("setUserPluginCallback",
                                new Class<?>[] {ICocosRuntimeUserPluginCallback.class});
                        // The manager's callback is pointed at the plugin, then the plugin
                        // receives the callback, and only then is initSDK called.
                        getCocosRuntimePluginManager().getUserPluginCallback().
                                setUserPlugin((ICocosRuntimeUserPlugin) ret);
                        method.invoke(ret,
                                new Object[] {getCocosRuntimePluginManager().getUserPluginCallback()});
                        // A failing initSDK is only logged by invokeInitSDK; the plugin is still
                        // returned.
                        invokeInitSDK(classType, ret);
                        return ret;
                    }

                    if (pluginClassName.indexOf("Ads") != -1) {
                        Method method = classType.getMethod("setAdsPluginCallback",
                                new Class<?>[] {ICocosRuntimeAdsPluginCallback.class});
                        getCocosRuntimePluginManager().getAdsPluginCallback().
                                setAdsPlugin((ICocosRuntimeAdsPlugin) ret);
                        method.invoke(ret,
                                new Object[] {getCocosRuntimePluginManager().getAdsPluginCallback()});
                        invokeInitSDK(classType, ret);
                        return ret;
                    }

                    if (pluginClassName.indexOf("Analytics") != -1) {
                        Method method = classType.getMethod("setAnalyticsPluginCallback",
                                new Class<?>[] {ICocosRuntimeAnalyticsPluginCallback.class});
                        getCocosRuntimePluginManager().getAnalyticsPluginCallback().
                                setAnalyticsPlugin((ICocosRuntimeAnalyticsPlugin) ret);
                        method.invoke(ret,
                                new Object[] {getCocosRuntimePluginManager().getAnalyticsPluginCallback()});
                        invokeInitSDK(classType, ret);
                        return ret;
                    }

                    if (pluginClassName.indexOf("IAP") != -1) {
                        Method method = classType.getMethod("setIAPPluginCallback",
                                new Class<?>[] {ICocosRuntimeIAPPluginCallback.class});
                        getCocosRuntimePluginManager().getIAPPluginCallback().
                                setIAPPlugin((ICocosRuntimeIAPPlugin) ret);
                        method.invoke(ret,
                                new Object[] {getCocosRuntimePluginManager().getIAPPluginCallback()});
                        invokeInitSDK(classType, ret);
                        return ret;
                    }

                    if (pluginClassName.indexOf("Push") != -1) {
                        Method method = classType.getMethod("setPushPluginCallback",
                                new Class<?>[] {ICocosRuntimePushPluginCallback.class});
                        getCocosRuntimePluginManager().getPushPluginCallback().
                                setPushPlugin((ICocosRuntimePushPlugin) ret);
                        method.invoke(ret,
                                new Object[] {getCocosRuntimePluginManager().getPushPluginCallback()});
                        invokeInitSDK(classType, ret);
                        return ret;
                    }

                    if (pluginClassName.indexOf("Social") != -1) {
                        Method method = classType.getMethod("setSocialPluginCallback",
                                new Class<?>[] {ICocosRuntimeSocialPluginCallback.class});
                        getCocosRuntimePluginManager().getSocialPluginCallback().
                                setSocialPlugin((ICocosRuntimeSocialPlugin) ret);
                        method.invoke(ret,
                                new Object[] {getCocosRuntimePluginManager().getSocialPluginCallback()});
                        invokeInitSDK(classType, ret);
                        return ret;
                    }

                    if (pluginClassName.indexOf("Share") != -1) {
                        Method method = classType.getMethod("setSharePluginCallback",
                                new Class<?>[] {ICocosRuntimeSharePluginCallback.class});
                        getCocosRuntimePluginManager().getSharePluginCallback().
                                setSharePlugin((ICocosRuntimeSharePlugin) ret);
                        method.invoke(ret,
                                new Object[] {getCocosRuntimePluginManager().getSharePluginCallback()});
                        invokeInitSDK(classType, ret);
                        return ret;
                    }
                }
                // A class name that matches no kind is returned built but with no callback and no
                // initSDK call.
                return ret;
            } else {
                // With no context the plugin is not built and null is returned.
                PluginHelper.LogE(TAG, "Plugin " + classFullName + " wasn't initialized.");
            }
        } catch (Exception e) {
            // Any reflection or constructor failure, including an exception thrown by the plugin's
            // own constructor or setter, ends in null.
            e.printStackTrace();
        }

        return null;
    }

    // ===========================================================
    // Methods for modifying the UI in the GL thread
    // ===========================================================

    /**
     * Run the runnable object(plugin object) in the GL thread. Plugin should call this method for modifying OpenGL components.
     *
     * @param r Runnable instance(plugin), which overwrite run() with code need to run in GL thread
     */
    public static void runOnGLThread(Runnable r) {
    	if(sGLSurfaceView != null) {
    		// queueEvent runs r on the view's renderer thread.
    		sGLSurfaceView.queueEvent(r);
    	}
    	else if(sGLThreadHandler != null) {
    		sGLThreadHandler.post(r);
    	}
    	else {
            PluginHelper.LogI(TAG, "call back invoked on main thread");
            // Neither GL runner is set, so r runs synchronously on the calling thread.
            r.run();
    	}
    }

    public static void runOnMainThread(Runnable r) {
        if (sMainThreadHandler != null) {
            // The handler set up by init posts r to the main looper.
            sMainThreadHandler.post(r);
            return;
        }

        // With no handler and no Activity context, r is not run at all.
        if (sContext != null && sContext instanceof Activity) {
            ((Activity)sContext).runOnUiThread(r);
        }
    }

    // ===========================================================
    // Methods for processing activitylife cycle
    // ===========================================================

    private static void invokeInitSDK(Class<?> _class, Object _obj) {
        try {
            // Only a public initSDK with no parameters is found; when it is missing or throws, the
            // error is logged and swallowed.
            Method method = _class.getMethod("initSDK");
            method.invoke(_obj);
        } catch (Exception e) {
            PluginHelper.LogE(TAG, "", e);
        }
    }

    /**
     *  The method invoked on calling the same method in Activity
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // size() is read on every pass, so a callback added while this loop runs is also called in
        // the same dispatch.
        for (int i=0; i<mActivityCallback.size(); i++) {
            mActivityCallback.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     *  The method invoked on calling the same method in Activity
     */
    public static void onDestroy() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            mActivityCallback.get(i).onDestroy();
        }
    }

    /**
     *  The method invoked on calling the same method in Activity
     */
    public static void onNewIntent(Intent intent) {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            mActivityCallback.get(i).onNewIntent(intent);
        }
    }

    /**
     *  The method invoked on calling the same method in Activity
     */
    public static void onPause() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            mActivityCallback.get(i).onPause();
        }
    }

    /**
     *  The method invoked on calling the same method in Activity
     */
    public static void onRestart() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            mActivityCallback.get(i).onRestart();
        }
    }

    /**
     *  The method invoked on calling the same method in Activity
     */
    public static void onResume() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            mActivityCallback.get(i).onResume();
        }
    }

    /**
     *  The method invoked on calling the same method in Activity
     */
    public static void onStop() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            mActivityCallback.get(i).onStop();
        }
    }

    public static void setActivityCallback(IActivityCallback cb) {
        // Duplicates are not checked, so a callback added twice receives each event twice.
        mActivityCallback.add(cb);
    }

    /**
     * Set the cocos runtime bridge instance
     *
     * @param cocos2dxBridge ICocosRuntimeBridge instance
     */
    public static void setCocosRuntimeBridge(ICocosRuntimeBridge cocos2dxBridge) {
        mCocosRuntimeBridge = cocos2dxBridge;
    }

    public static void setCocosRuntimePluginManager(ICocosRuntimePluginManager managerInstance) {
        mCocosRuntimePluginManager = managerInstance;
    }

    public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
    	sGLSurfaceView = glSurfaceView;
    }
}
