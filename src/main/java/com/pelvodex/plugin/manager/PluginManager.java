/*
 * Loads plugin APKs into this process and stores one PluginContext per package name. Each
 * PluginContext wraps the app Context but swaps in the plugin's Resources, theme, class loader and
 * layout inflater. A plugin is installed straight from a file, or from an asset that is first
 * copied into the files directory. getInstance(Context) must run before the no-argument
 * getInstance, which otherwise returns null, and a different Context replaces the manager along
 * with all installed plugins. Views and objects are then built through a plugin's context, and
 * plugin activities are started under the app's package.
 */
package com.pelvodex.plugin.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvodex.paymentmain.util.PaymentLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * 插件管理：安装插件APK（资源与类加载器），取得插件的Context、布局和类，在应用内启动插件的Activity
 */
public class PluginManager {

	private static PluginManager instance = null;

	private final Context context;
	/**
	 * Keyed by the package name read from each APK, so installing the same package again replaces
	 * its entry.
	 */
	private final Map<String, Context> plugins = new HashMap<String, Context>();

	private PluginManager(Context context) {
		this.context = context;
	}

	public static PluginManager getInstance() {
		return instance;
	}

	/**
	 * 应用启动时调用；同一进程中换了Application就换一个管理器
	 */
	public static synchronized PluginManager getInstance(Context context) {
		// Contexts are compared by reference, so any other Context object builds a new manager
		// with an empty plugin map.
		if (instance == null || instance.context != context) {
			instance = new PluginManager(context);
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 把assets中的插件复制到files目录再安装
	 */
	public synchronized void installPluginByAssets(String assetName) {
		// Copies to a .tmp file and then renames it, so the apk path never holds a half-written
		// file. Any error returns before installPlugin is called.
		File apk = new File(context.getFilesDir(), assetName);
		File tmp = new File(context.getFilesDir(), assetName + ".tmp");
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// 换成新文件，已打开的旧文件不受影响
			if (!tmp.renameTo(apk)) {
				throw new IOException("rename failed: " + apk);
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PluginManager", e);
			return;
		}
		installPlugin(apk);
	}

	/**
	 * 安装插件：读出包名，用插件APK建Resources和DexClassLoader
	 */
	public synchronized void installPlugin(File apk) {
		try {
			String path = apk.getAbsolutePath();
			// Parses only the archive's manifest to get the package name used as the map key. Null
			// means the file could not be read as an APK.
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
			if (info == null) {
				throw new IOException("not a plugin apk: " + path);
			}
			// Builds an AssetManager and calls its hidden addAssetPath through reflection. A
			// returned cookie of 0 means the path was not added.
			AssetManager assets = AssetManager.class.newInstance();
			Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
			addAssetPath.setAccessible(true);
			Object cookie = addAssetPath.invoke(assets, path);
			if (cookie instanceof Integer && ((Integer) cookie) == 0) {
				throw new IOException("addAssetPath failed: " + path);
			}
			Resources host = context.getResources();
			// Reuses the app's display metrics and configuration, so density and configuration
			// qualifiers resolve the same way for the plugin.
			Resources res = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
			// Optimized dex goes to the app's private plugin_dex directory. No native library path
			// is given, and the app class loader is the parent, so lookups delegate to it first.
			ClassLoader loader = new DexClassLoader(path, context.getDir("plugin_dex", Context.MODE_PRIVATE).getAbsolutePath(),
					null, context.getClassLoader());
			plugins.put(info.packageName, new PluginContext(context, res, loader));
			PaymentLog.getInstance().i("安装插件：" + info.packageName);
		} catch (Exception e) {
			// Any failure is only logged, and the plugin is not registered, so later lookups for
			// its package return null.
			PaymentLog.getInstance().E("PluginManager", e);
		}
	}

	public synchronized Context getPluginContext(String packageName) {
		return plugins.get(packageName);
	}

	public Context getPluginByPackageName(String packageName) {
		return getPluginContext(packageName);
	}

	public View getPluginView(String packageName, String layoutName) {
		Context plugin = getPluginContext(packageName);
		// The plugin must already be installed. The layout is resolved by name in the plugin's own
		// package, and getIdentifier returns 0 if the name is absent.
		int id = plugin.getResources().getIdentifier(layoutName, "layout", packageName);
		return LayoutInflater.from(plugin).inflate(id, null);
	}

	/**
	 * 用插件的类加载器按构造函数创建插件中的类
	 */
	public Object getPluginClassByConstructor(String packageName, String className,
			Class[] paramTypes, Object[] args) {
		try {
			// Loads the class through the plugin's loader and needs a public constructor whose
			// parameter types match exactly. Any failure, including a plugin that is not
			// installed, returns null.
			Class<?> cls = getPluginContext(packageName).getClassLoader().loadClass(className);
			return cls.getConstructor(paramTypes).newInstance(args);
		} catch (Exception e) {
			PaymentLog.getInstance().E("PluginManager", e);
			return null;
		}
	}

	/**
	 * 插件的Activity在应用内运行：组件换成应用的包名，类名不变
	 */
	public void startActivity(Context ctx, Intent intent) {
		ComponentName component = intent.getComponent();
		if (component != null) {
			// Keeps the class name but moves the component to the app's package, so the activity
			// must be declared in the app's manifest to be found.
			intent.setClassName(context.getPackageName(), component.getClassName());
		}
		// A non-Activity Context has no task to start into, so NEW_TASK is added.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * 插件的Context：插件的资源、主题、类加载器和布局填充器
	 */
	private static class PluginContext extends ContextWrapper {
		private final Resources resources;
		private final ClassLoader loader;
		private Resources.Theme theme;
		private LayoutInflater inflater;

		PluginContext(Context base, Resources resources, ClassLoader loader) {
			super(base);
			this.resources = resources;
			this.loader = loader;
		}

		@Override
		public Resources getResources() {
			return resources;
		}

		@Override
		public AssetManager getAssets() {
			return resources.getAssets();
		}

		@Override
		public ClassLoader getClassLoader() {
			return loader;
		}

		@Override
		public synchronized Resources.Theme getTheme() {
			if (theme == null) {
				theme = resources.newTheme();
				// Created once from the plugin's resources with the device-default light style,
				// then cached.
				theme.applyStyle(android.R.style.Theme_DeviceDefault_Light, true);
			}
			return theme;
		}

		@Override
		public synchronized Object getSystemService(String name) {
			if (LAYOUT_INFLATER_SERVICE.equals(name)) {
				if (inflater == null) {
					// Cloned from the base context's inflater and bound to this context, so
					// inflated views resolve the plugin's resources and classes. It is built once,
					// and other services come from the base context.
					inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
				}
				return inflater;
			}
			return super.getSystemService(name);
		}
	}
}
