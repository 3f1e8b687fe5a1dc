/*
 * Adapts the user-account interface to the PelvoDexWrapper singleton. Construction starts SDK
 * initialization with the parameters from PluginHelper.getParamsInfo. login, logout, enterPlatform
 * and the toolbar calls each post their work to the main thread through
 * PluginWrapper.runOnMainThread. Callbacks map outcomes to ICocosRuntimeUserPlugin action codes
 * and pass them to actionResult, which forwards them to UserWrapper with this instance as the
 * source. Login and the toolbar calls check SDKinited first, so they depend on the init started in
 * the constructor having finished.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeUserPlugin;
import com.pelvodex.paymentmain.business.ResponseCallBack;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Forwards user calls to the PelvoDexWrapper singleton. Outcomes are reported asynchronously as
 * numeric codes through actionResult.
 */
public class UserPelvoDex implements InterfaceUser {
	private static final String LOG_TAG = "UserPelvoDex";
	private Activity mActivity = null;
	/**
	 * Refers to this instance; the anonymous callbacks pass it to initSDK and to UserWrapper.
	 */
	private UserPelvoDex mUserInterface = null;
	/**
	 * pContext must be an Activity, or the cast throws ClassCastException. Init is posted to the
	 * main thread, so its outcome arrives later through actionResult.
	 */
	public UserPelvoDex(Context pContext){
		this.mActivity = (Activity)pContext;
		mUserInterface = this;
		Hashtable<String, String> oInfo = PluginHelper.getParamsInfo();
		this.configDeveloperInfo(oInfo);
		
	}
	@Override
	public String getPluginId(){
		LogD("getPluginId() invoked!");
		return PelvoDexWrapper.getInstance().getPluginId();
	}
	@Override
	public String getPluginVersion(){
		LogD("getPluginVersion() invoked!");
		return PelvoDexWrapper.getInstance().getPluginVersion();
	}
	
	@Override
	public String getSDKVersion(){
		LogD("getSDKVersion() invoked!");
		return PelvoDexWrapper.getInstance().getSDKVersion();
	}
	
	@Override
	public String getUserID(){
		LogD("getUserID() invoked!");
		return PelvoDexWrapper.getInstance().getUserID();
	}
	
	@Override
	public boolean isLogined(){
		LogD("isLogined() invoked!");
		return PelvoDexWrapper.getInstance().isLogined();
	}
	
	/**
	 * Matches by name alone among public methods, including inherited ones, so overloads and
	 * parameter types are ignored; e.g. "logout" and "toString" both return true.
	 */
	@Override
	public boolean isSupportFunction(String pFuncName){
		LogD("isSupportFunction("+pFuncName+") invoked!");
		Class clazz = UserPelvoDex.class;
		Method[] methods = clazz.getMethods();
		for(int index = 0;index<methods.length;index++){
			if(methods[index].getName().equals(pFuncName)){
				return true;
			}
		}
		
		return false;
	}
	@Override
	public void login() {
		LogD("login() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Reports the login-fail code at once if init has not finished. A successful login
				// is always reported with the fixed success code whatever code the SDK gives; a
				// failure passes the SDK's own code through.
				if(!PelvoDexWrapper.getInstance().SDKinited()){
					actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_FAIL, "initSDK failed!");
				}else{
					PelvoDexWrapper.getInstance().userLogin(mActivity, new ILoginCallback() {
						
						@Override
						public void onSuccessed(int code, String msg) {
							actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_SUCCESS, msg);
						}
						
						@Override
						public void onFailed(int code, String msg) {
							actionResult(code, msg);
						}
					});
				}
			}
		});
	}
	public void logout(){
		LogD("logout() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Logout is tried only while logged in; the login flag is cleared only on success,
				// before the result is reported.
				boolean isLoginned = PelvoDexWrapper.getInstance().isLogined();
				if(!isLoginned){
					actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGOUT_FAIL, "not logined");
					return ;
				}
				
				ResponseCallBack callback = new ResponseCallBack() {

					@Override
					public void onFail(Object msg) {
						actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGOUT_FAIL, "logout failed! msg="+msg.toString());
					}

					@Override
					public void onSuccess(Object msg) {
						PelvoDexWrapper.getInstance().setLogin(false);
						actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGOUT_SUCCESS, "logout success!");
					}
					
				};
				PelvoDexWrapper.getInstance().logout(mActivity,callback);
			}
		});
	}
	
	public void enterPlatform(){
		LogD("enterPlatform() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				PelvoDexWrapper.getInstance().enterPlatform(new ILoginCallback(){

					@Override
					public void onSuccessed(int code, String msg) {
						// A platform-enter code is passed through unchanged; any other success
						// code is reported as login success.
						if(code == ICocosRuntimeUserPlugin.ACTION_RET_PLATFORM_ENTER){
							actionResult(code, msg);
						}else{
							actionResult(ICocosRuntimeUserPlugin.ACTION_RET_LOGIN_SUCCESS, "login success");
						}
					}

					@Override
					public void onFailed(int code, String msg) {
						actionResult(code, msg);
					}
					
				});
			}
		});
	}
	
	@Override
	public void setDebugMode(boolean isDebug){
		LogD("setDebugMode("+isDebug+") invoked! it is not used.");
	}
	
	/**
	 * A false return from initSDK reports init failure directly; otherwise the callback's success
	 * or failure decides the reported code.
	 */
	private void configDeveloperInfo(Hashtable<String, String> cpInfo){
		LogD("initDeveloperInfo invoked "+cpInfo.toString());
		final Hashtable<String,String> curCPInfo = cpInfo;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILoginCallback mCallback = new ILoginCallback() {
					
					@Override
					public void onSuccessed(int code, String msg) {
						actionResult(ICocosRuntimeUserPlugin.ACTION_RET_INIT_SUCCESS, "init success");
					}
					
					@Override
					public void onFailed(int code, String msg) {
						actionResult(ICocosRuntimeUserPlugin.ACTION_RET_INIT_FAIL, "init fail");
					}
				};
				
				boolean isSuccess = PelvoDexWrapper.getInstance().initSDK(mActivity, curCPInfo, mCallback,mUserInterface);
				if(!isSuccess){
					actionResult(ICocosRuntimeUserPlugin.ACTION_RET_INIT_FAIL, "init fail");
				}
			}
		});
	}
	public void showToolBar(int position){
		PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Before SDK init the toolbar is left alone and only a log line is
						// written.
						if(PelvoDexWrapper.getInstance().SDKinited()){
							PelvoDexWrapper.getInstance().getFloatInteface().show();
						}else{
							LogD("init fail");
						}
					}
		});
	}

	
	public void hideToolBar(){
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				if(PelvoDexWrapper.getInstance().SDKinited()){
					PelvoDexWrapper.getInstance().getFloatInteface().close();
				}else{
					LogD("init fail");
				}
			}
		});
	}

	/**
	 * Every outcome in this class ends here; mUserInterface tells UserWrapper which plugin the
	 * result belongs to.
	 */
	public void actionResult(int code, String msg) {
		LogD("actionResult( " + code + ", " + msg + ") invoked!");
		UserWrapper.onActionResult(mUserInterface, code, msg);
	}
		
	protected void LogE(String msg, Exception e) {
	    if(e == null){
	    	PluginHelper.LogE(LOG_TAG, msg);
	    }else{
	    	PluginHelper.LogE(LOG_TAG, msg, e);
	    }
	}
	
	/**
	 * A logging error is caught and passed to LogE, so a log call never throws to the caller.
	 */
	protected void LogD(String msg) {
	    try {
	    	PluginHelper.LogD(LOG_TAG, msg);
	    } catch (Exception e) {
	        LogE("LogD error", e);
	    }

	}

}
