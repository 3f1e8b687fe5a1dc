/*
 * Application entry point. It stores the application context in a static field and gets the plugin
 * manager. It then starts plugin installation on a background thread, so onCreate returns without
 * waiting for installation.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Application;
import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.plugin.manager.PluginManager;

public  class MMYApplication extends Application{

	public static Context context;
	public PluginManager pluginManager;

	private void init(Context context){
		// Writes the static field, so any code using MMYApplication.context sees the context only
		// after onCreate has run.
		this.context = context;
		pluginManager = PluginManager.getInstance(context);
		
		// The "isPluginUpdate" flag, which defaults to false, chooses between the two installers.
		// Only this branch catches exceptions raised while creating or starting the thread.
		if(PaymentSharedPerferenceUtil.getInstance(this.context).getBoolean("isPluginUpdate",false)){
				try {
					new Thread(new PluginInstallTask(this)).start();
				}
				catch (Exception e) {
						e.printStackTrace();
				}
		}
		else {
			new Thread(new PluginInstallRunnable(this)).start();
		}
	}
	
	 @Override 
	 public void onCreate() { 
		 init(this);
	 } 
}
