/*
 * Acts as the process-wide entry point of the payment SDK, kept as one lazily created instance
 * whose state lives mostly in static fields shared with its callback classes. A host calls
 * getInstance with a Context, then initial, which caches the APK hash, sends the statistics,
 * update-check and forum requests, queues the pay-channel task and asks for plugin info. Server
 * replies come back through callback objects that call package-level methods such as
 * checkUpdate(JSONObject, String), countActivating and down. On an update, down shows a dialog
 * whose progress is restored from preferences, and finish or unbindService release the download
 * service and shared download state.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.service.DownService;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.FindUserDataListener;
import com.pelvodex.paymentmain.business.PluginFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.business.onLoginListener;
import com.pelvodex.paymentmain.business.onTradeListener;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.DownloadUtil;
import com.pelvodex.paymentmain.util.PatchUtils;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;
import com.pelvodex.paymentmain.util.PluginUtil;
import com.pelvodex.paymentmain.util.ResourceUtil;
import com.pelvodex.plugin.manager.PluginManager;

import java.io.File;

import org.json.JSONObject;

/**
  * Class description:
  *         付款中心所提供的公共接口
  */
public class PaymentCenterInstance {
	
	/**
	 * Replaced on every getInstance call, so all methods, including the dialog built in down, use
	 * the Context from the most recent caller.
	 */
	public static Context context=null;
	/**
	 * Created once in the constructor; checkUpdate(JSONObject, String) posts StartDownloadTask on
	 * it when a usable download URL is found.
	 */
	static PaymentCenterHandler mHandler = null;
	/** 是否是检查更新操作 */
	public static boolean isCheckUpdate = false;
	/** 是否可以更新 */
	public static boolean isCanUpdate = false;
	/** 是否是暂停下载 */
	public static boolean isOnPause = false;

	public static onLoginListener loginListener=null;
	public static onTradeListener tradeListener = null;

	/**
	 * Filled by the constructor; getLastDownData recreates it if it is null.
	 */
	static PaymentSharedPerferenceUtil sharedUtil=null;

	private static PaymentCenterInstance instance=null;
	
	/**
	 * The static context read here was assigned by getInstance just before this runs, so it is the
	 * same Context that was passed in.
	 */
	private PaymentCenterInstance(Context context){
		this.mHandler = new PaymentCenterHandler(this,context);
		this.sharedUtil = PaymentSharedPerferenceUtil.getInstance(this.context);
	}

	/**
	 * Not synchronized, and the static context is overwritten even when the instance already
	 * exists.
	 */
	public static PaymentCenterInstance getInstance(Context context){
		PaymentCenterInstance.context = context;
		if(instance==null){
			instance = new PaymentCenterInstance(context);	
		}
			return instance;
	}


	/**
	 * Loads the plugin's PaymentFloat class through PluginManager using its Context constructor,
	 * passing the static context rather than a parameter.
	 */
	public PaymentFloatInteface createFloat(){
		PluginUtil.checkPluginInstall();
		PluginManager pm = PluginManager.getInstance();
		return (PaymentFloatInteface)pm.getPluginClassByConstructor(
				"com.pelvodex.paymentuserinfo",
				 "com.pelvodex.paymentuserinfo.ui.PaymentFloat", new Class[] { Context.class },
				new Object[] { context });
	}
	
	/**
	 * Starts the login activity from the plugin package; FLAG_ACTIVITY_SINGLE_TOP reuses an
	 * instance already on top instead of stacking another.
	 */
	public void go2Login(Context context){
		PluginUtil.checkPluginInstall();
		Intent intent = new Intent();
		intent.setClassName("com.pelvodex.paymentuserinfo", "com.pelvodex.paymentuserinfo.PaymentCenterLogin");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PluginManager.getInstance().startActivity(context, intent);
	}

	/**
	 * 函数或函数体功能说明：进入我的帐号
	 */
	public PaymentUsercenterContro getUsercenterApi(Context context){
		// Each call also triggers an announcement fetch before the controller is returned.
		PaymentUsercenterContro api = PaymentUsercenterContro.getInstance(context);
		api.getAnnouncement();
		return api;
	}
	
	/**
	 * 函数或函数体功能说明：进入付款流水
	 */
	private PaymentPayContro getPayApi(){
		return PaymentPayContro.getInstance();
	} 
	
	
	/**
	 * Any exception is logged and ends the sequence, so a failure in the MD5 step skips the HTTP
	 * requests, the pay-channel task and the plugin check.
	 */
	public void initial(String appkey,String appname){
		try{
			PaymentConstants.MMY_APPKEY = appkey;
			PaymentConstants.MMY_APP_NAME = appname;
			// The APK MD5 is computed once per installed package (its last update time) and then
			// reused from preferences.
			String md5Key = "FILE_MD5" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
			PaymentConstants.FILE_MD5 = PaymentSharedPerferenceUtil.getInstance(context).getString(md5Key,null);
			// A miss happens on first run after each install or update, because lastUpdateTime
			// changes the key; the APK is then hashed and stored.
			if(PaymentConstants.FILE_MD5==null){
				PaymentConstants.FILE_MD5 = getMd5(context);
				PaymentSharedPerferenceUtil.getInstance(context).putString(md5Key, PaymentConstants.FILE_MD5);
			}
			initHttpPost();
			writePayChanle();
			checkPluginUpdate();
		}catch(Exception e){
			PaymentLog.getInstance().E("PaymentCenterInstance", e);
		}
	}
	

	public void setUserName(String username){
		PaymentConstants.MMY_USER_NAME = username;
	}
	public void setUserArea(String user_area){
		PaymentConstants.MMY_USER_AREA = user_area;
	}
	public void setUserLevel(int user_level){
		PaymentConstants.MMY_USER_LEVEL = user_level;
	}
	
	public void setTestMode(boolean is_test_mode){
		PaymentConstants.MMY_TESTMODE = is_test_mode;
	}
	
	public void setChangeAccountAutoToLogin(boolean is_auto){
		PaymentConstants.isChangeAccountAutoToLogin = is_auto;
	}
	
	/**
	 * A null listener is rejected with IllegalArgumentException instead of clearing the current
	 * one.
	 */
	public void setTradeListener(onTradeListener listener){
		if(listener == null){
			throw new IllegalArgumentException("onTradeListener can not be null");
		}
		tradeListener= listener;
	}
	
	public void setListeners(onLoginListener listener){
		if(listener!=null){
			loginListener = listener;
		}else{
			throw new IllegalArgumentException("onLoginListener can not be null");
		}
	}
	
	/**
	 * Exceptions from creating the factory or starting the lookup are logged and swallowed here.
	 */
	public void findUserData(FindUserDataListener listener){
		try {
			UserDataFactory factory = UserDataFactory.createDataControllerFactory(context);
			factory.findUserData(listener);
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenterInstance", e);
		}
	}
	
	/**
	 * Hashes the installed APK file found at the package resource path.
	 */
	private String getMd5(Context ctx){
		String apkPath = ctx.getPackageResourcePath();
		return PatchUtils.getInstance(ctx).getMd5(apkPath);
	}

	
	private void initHttpPost(){
		updateStatistics();
		checkUpdate();
		PaymentUsercenterContro.getInstance(context).getForumInfo();
	}

	private void updateStatistics(){
		AccountFactory.createFactory(this.context).updateStatistics(context,new UpgradeStatCallBack(this));
	}
	
	/**
	 * 函数或函数体功能说明：写入支付渠道号
	 */
	private void writePayChanle(){
		//写入pay_channel 支付渠道
		WritePayChannelTask task = new WritePayChannelTask(this);
		PaymentThreadPoolManager.getInstance().addTask(task);
	}
	
	
	/**
	 * 函数或函数体功能说明：检测更新
	 */
	private void checkUpdate(){
		// Stays true until checkUpdate(JSONObject, String) takes its no-update path or
		// countActivation resets it.
		isCheckUpdate = true;
		String channel = PaymentDevice.getChanelFromXml(context);
		// Parallel arrays: key[i] is sent with value[i].
		String[] key = {"a","sdkversioncode","sdkversionname","channelId"};
		String[] value = {"increment",PaymentConstants.SDK_VERSIONCODE,PaymentConstants.SDK_VERSIONNAME,channel};
		PaymentLog.getInstance().d("检测升级");
		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PELVODEX_PAY_INCREMENT_UPDATE, key, value,new CheckUpdateCallBack(this));
	}
	
	
	private void clearCache(){
		unbindService();
	}
	
	////////////////////////////Update Plugin/////////////////////////////////
	String paymentpay_version;
	String paymentuserinfo_version;
	String update_url = null;
	DownBean downBean =null;
	public static ServiceConnection conn = null;		//service的回调
	public static DownService downService = null;
	ProgressBar pb=null;
	TextView  tv_remond = null;
	TextView paycenter_down_tip = null;
	/**
	 * Built when the field is initialised, so it binds to the Looper of the thread that first
	 * calls getInstance; that thread needs a Looper or Handler construction throws.
	 */
	Handler downLoadPluginHandler = new Handler(new PluginDownloadHandlerCallback(this));
	
	/**
	 * The service is started before it is bound, so on Android it keeps running after unbind until
	 * stopService is called, as unbindService does.
	 */
	private void bindService(JSONObject json){
		Intent bindIntent = new Intent(context, DownService.class);
		context.startService(bindIntent);
		conn = new PluginServiceConnection(this, json);
		context.bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Public, so it can be called again after initial to re-request plugin versions.
	 */
	public void checkPluginUpdate(){
		PluginFactory.createPluginFactory(context).getPluginInfo(PaymentServerInterface.PELVODEX_PLUGINS_URL,new PluginVersionCallback(this));
	}
	/////////////////////////////////////////////////////////////////////////////////////
	
	JSONObject updateJson = null;
	
	/**
	 * Sends the activation request, then clears both update flags.
	 */
	public void countActivation(){
		countActivating();
		 // 是不是操作检查更新
		 isCheckUpdate = false;
		 // 是不是可以更新
		 isCanUpdate = false;
	}
	
	/**
	 * 函数或函数体功能说明：激活统计
	 */
	final void countActivating(){
		String[] keys = {"a"};
		String[] values = {"statistical"};
		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values, new ActivatingCallBack(this));
	}
	
	/**
	 * 函数或函数体功能说明：弹出更新对话框
	 */
	final void down(final JSONObject oldJson){
		// With no context the method returns without showing anything.
		if(context!=null){
			PaymentLog.getInstance().d("升级对话框");
				// 创建dialog
			final Dialog dialog=new Dialog(PaymentCenterInstance.context,
					ResourceUtil.getResourceId(PaymentCenterInstance.context,"style",
							"paycenter_notitle_dialog_style"));
			LayoutInflater factory=
					(LayoutInflater)PaymentCenterInstance.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout pardialogview=(RelativeLayout)factory.inflate(
					ResourceUtil.getResourceId(PaymentCenterInstance.context,"layout",
							"paycenter_update_dialog"),null);
			// 获取到组件
			Button btnUpdate_submit=(Button)pardialogview.findViewById(ResourceUtil
					.getResourceId(PaymentCenterInstance.context, "id","btn_update_submit"));
			Button btnUpdate_cancel=(Button)pardialogview.findViewById(ResourceUtil
					.getResourceId(PaymentCenterInstance.context, "id","btn_update_cancel"));
			tv_remond=(TextView)pardialogview.findViewById(ResourceUtil.getResourceId
					(PaymentCenterInstance.context, "id", "tv_paycenter_update_dialog_remond"));
			TextView tv_title= (TextView) pardialogview.
					findViewById(ResourceUtil.getResourceId
							(PaymentCenterInstance.context, "id", "tv_paycenter_update_dialog_title"));
			pb =(ProgressBar)pardialogview.findViewById(ResourceUtil.getResourceId
					(PaymentCenterInstance.context, "id", "pb_update_download"));
			paycenter_down_tip = (TextView)pardialogview.findViewById(ResourceUtil.getResourceId(context, "id", "paycenter_down_tip"));
			paycenter_down_tip.setVisibility(View.GONE);
			pb.setMax(100);
			tv_remond.setVisibility(View.VISIBLE);
			btnUpdate_submit.setText(ResourceUtil.getResourceId(
					PaymentCenterInstance.context, "string","str_paycenter_update_submit"));
			btnUpdate_cancel.setText(ResourceUtil.getResourceId(
					PaymentCenterInstance.context, "string","str_paycenter_login_exit"));
			tv_remond.setText(ResourceUtil.getResourceId(
					PaymentCenterInstance.context, "string","str_paycenter_update_dialog"));
			tv_title.setText(ResourceUtil.getResourceId(
					PaymentCenterInstance.context, "string","str_paycneter_update_title"));
			// 添加监听
			// 取消按钮
			btnUpdate_cancel
					.setOnClickListener(new CancelUpdateClickListener(this,dialog,oldJson));
			// 启动下载
			btnUpdate_submit.setOnClickListener(new StartDownloadClickListener(this));
			// 显示dialog
			dialog.setContentView(pardialogview,new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Runs after show so that a partly downloaded file replaces the prompt text with its
			// saved progress.
			getLastDownData();
			dialog.setOnKeyListener(new PaymentCenterKeyListener(this));
		}
	}
	
	/**
	 * 函数或函数体功能说明：退出应用程序
	 */
	public void exit(){
		// Ends the whole host process, not just the SDK screens.
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 函数或函数体功能说明：清理资源，取消所有下载
	 */
	public void finish() {
		// Cancels every download before the service reference and the shared install and
		// notification collections are dropped and set to null.
		if (downService!= null) {
			downService.cancelDownAll();
			downService = null;
		}

		if (PaymentConstants.SOFT_INSTALLING != null) {
			PaymentConstants.SOFT_INSTALLING.clear();
			PaymentConstants.SOFT_INSTALLING = null;
		}
		if (PaymentConstants.NOTIFY_ID_LIST != null) {
			PaymentConstants.NOTIFY_ID_LIST.clear();
			PaymentConstants.NOTIFY_ID_LIST = null;
		}
		if (PaymentConstants.SOFT_INSTALLED_MAP != null) {
			PaymentConstants.SOFT_INSTALLED_MAP.clear();
			PaymentConstants.SOFT_INSTALLED_MAP = null;
		}
		DownloadUtil.release();
	}
	
	/**
	 * Unbinds first, then stops the started service, since a started service survives unbinding.
	 */
	private void unbindService(){
		if (conn != null) {
			context.unbindService(conn);
			conn = null;
		}
		if (downService != null) {
			Intent stopIntent = new Intent(context, DownService.class);
			context.stopService(stopIntent);
			downService = null;
		}
	}
	
	private void showUpdateDialog(JSONObject json){
		// Binds only when no DownService is held; otherwise the call does nothing.
		if(downService==null){
			bindService(json);
		}
	}
	
	String updateFileSize;
	/**
	 * 函数或函数体功能说明：计算文件的大小，传入的参数单位是byte然后通过1024来计算他的大小，单位是M
	 */
	final String byteToM(String size){
		if(size==null||size.equals("")){
			return "0";
		}
		float original_size = Float.parseFloat(size);
		float size_m = 1024.00f*1024.00f;
		return String.format("%.2f", original_size/size_m);
	}
	
	private void getLastDownData(){
		if(sharedUtil==null){
			sharedUtil = PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context);		
		}
		// The saved file path and expected size come from preferences. Example: a 1048576-byte
		// file with FILE_SIZE 4194304 shows the bar a quarter full. The file length is cast to
		// int.
		String sdcard=sharedUtil.getString(PaymentConstants.SDCARD_POSI,null);
		int file_size=sharedUtil.getInteger(PaymentConstants.FILE_SIZE,0);
		if(sdcard!=null){
			File file = new File(sdcard);
			if(file.exists()){
				long  downloadSize = file.length();
				if(file_size!=0){
					tv_remond.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					paycenter_down_tip.setVisibility(View.VISIBLE);
					pb.setMax(file_size);
					pb.setProgress((int) downloadSize);
				}else{
					tv_remond.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
				    paycenter_down_tip.setVisibility(View.VISIBLE);
					paycenter_down_tip.setText("开始下载...");
				}
			}
		}
	}
	
	public String getUpdateFileSize(){
		return updateFileSize;
	}
	public String getUpdateUrl(){
		return update_url;
	}
	
	/**
	 * Requires downService to be non-null, or it throws NullPointerException.
	 */
	final void setDownListener(){
		downService.setListener(new DownProgressListener(this));
	}
	
	
	public JSONObject getJsonObject(){
		return updateJson;
	}
	
	
	
	/**
	 * 函数或函数体功能说明：如果isCanUpdate返回true 则下载
	 */
	final void checkUpdate(JSONObject json,String state){
		// Only state "1" means an update. Any other value, including null, counts an activation
		// and clears both flags.
		try{
			if(state==null||!state.equals("1")){
				PaymentLog.getInstance().d("不升级"+json.toString());
				countActivating();
				isCheckUpdate = false;
				isCanUpdate = false;
			}else{
				isCanUpdate = true;	
				update_url = json.getString("update_url");
				// Read even when IS_INCREMENT is not 1, so a reply without "increment" throws
				// JSONException, which is caught and logged, and no download is posted.
				JSONObject increment_json = json.getJSONObject("increment");
				if(PaymentConstants.IS_INCREMENT==1){
					update_url = increment_json.getString("increment_download");	
				}
				// A URL of one character or less after trimming, such as " x ", counts as none and
				// clears both flags.
				if(update_url==null||update_url.trim().length()<=1){
					isCheckUpdate = false;
					isCanUpdate = false; 
				}else{
					mHandler.post(new StartDownloadTask(this));
				}
			}
			
		}catch(Exception e){
			PaymentLog.getInstance().E("PaymentCenterInstance", e);
		}
	}
} //Class PaymentCenterInstance
