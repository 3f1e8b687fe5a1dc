/*
 * Shows a game update dialog whose layout, ids and strings come from the
 * com.pelvodex.paymentuserinfo plugin, and drives the download of the update package through
 * DownService. Callers use create(context), then init(), then showUpdateDialog(). init loads the
 * plugin views, fills the texts and reads the update URL and JSON, and both showUpdateDialog and
 * startDownload rely on that. The download service handle is the static
 * PaymentCenterInstance.downService, and nothing is downloaded while it is null. A close_status of
 * "1" in the update JSON makes the update mandatory: the dialog cannot be dismissed, and
 * cancelling ends the process.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.service.DownService;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.util.PluginUtil;
import com.pelvodex.plugin.manager.PluginManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCenterDownLoadService extends Service implements
		View.OnClickListener
{
	/**
	 * Every Android call here uses the context passed to create, not the service's own context.
	 */
	Context context;
	private WindowManager.LayoutParams layoutParams;
	Dialog dialog;
	JSONObject json;
	private String updateUrl;
	/**
	 * Set by create and cleared when the cancel button is pressed.
	 */
	static PaymentCenterDownLoadService instance;
	private String updateFileSize;
	static MainLooperHandler mainHandler = null;
	private Handler handler;
	Button submitButton;
	private Button cancelButton;
	TextView remindText;
	private TextView titleText;
	ProgressBar progressBar;
	TextView tipText;
	private DownBean downBean;
	/**
	 * The external storage root plus "/download/", fixed when the object is built.
	 */
	String downloadDir;
	static PaymentSharedPerferenceUtil prefs;
	WindowManager windowManager;
	/**
	 * Replaced each time bindDownloadService runs.
	 */
	public static ServiceConnection serviceConnection = null;
	View dialogView;
	private Resources pluginResources;
	
	/**
	 * Loads the native library when the class is first used; if the library is missing, this
	 * throws UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("apkpatch");
	}

	public PaymentCenterDownLoadService(Context context)
	{
		windowManager = null;
		layoutParams = new WindowManager.LayoutParams();
		downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/download/";
		this.context = context;
		System.out.println("oncreate.............");
	}

	/**
	 * Starting the service before binding keeps DownService running after the binding ends.
	 * BIND_AUTO_CREATE creates it if it is not already running.
	 */
	private void bindDownloadService(JSONObject jsonobject)
	{
		Intent intent = new Intent(context,
				com.pelvodex.down.service.DownService.class);
		context.startService(intent);
		serviceConnection = new DownServiceConnection(
				PaymentCenterDownLoadService.this);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void initHelpers()
	{
		mainHandler = new MainLooperHandler(PaymentCenterDownLoadService.this,
				context);
		prefs = PaymentSharedPerferenceUtil.getInstance(context);
	}

	private void loadDialogViews()
	{
		// The plugin lookups below dereference their results directly, so the plugin must already
		// be installed. pluginResources must be set before getPluginResourceId is called.
		PluginUtil.checkPluginInstall();
		pluginResources = PluginManager.getInstance().getPluginByPackageName("com.pelvodex.paymentuserinfo").getResources();
		dialogView = PluginManager.getInstance().getPluginView("com.pelvodex.paymentuserinfo", "paycenter_update_dialog");
		submitButton = (Button) dialogView.findViewById(getPluginResourceId("id", "btn_update_submit"));
		cancelButton = (Button) dialogView.findViewById(getPluginResourceId("id", "btn_update_cancel"));
		remindText = (TextView) dialogView.findViewById(getPluginResourceId("id","tv_paycenter_update_dialog_remond"));
		titleText = (TextView) dialogView.findViewById(getPluginResourceId("id", "tv_paycenter_update_dialog_title"));
		progressBar = (ProgressBar) dialogView.findViewById(getPluginResourceId("id", "pb_update_download"));
		tipText = (TextView) dialogView.findViewById(getPluginResourceId("id", "paycenter_down_tip"));
	}

	/**
	 * Any exception, including a null json when init has not run, is caught and printed, and the
	 * dialog is then not shown.
	 */
	final void showUpdateDialog()
	{
		dialog = new Dialog(context);
		try
		{
			if (json.has("close_status"))
			{
				if (json.getString("close_status").equals("1"))
				{
					dialog.setCancelable(false);
					dialog.setOnKeyListener(new DownloadKeyListener(
							PaymentCenterDownLoadService.this));
				}
			}
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(dialogView);
			int width = PaymentScreenUtil.getScreenWidth(context);
			int height = PaymentScreenUtil.getScreenHeight(context);

			// Portrait uses 80% of the screen width and landscape uses 60%. For example, 1080x1920
			// gives 864 pixels, and 1920x1080 gives 1152 pixels.
			if (height > width)
			{
				width = (int) (width * 0.8);
			}
			else
			{
				width = (int) (width * 0.6);
			}
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			params.y = 0;
			params.width = width;
			window.setAttributes(params);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Runs after show so a saved partial download replaces the reminder with the progress
			// bar.
			restoreDownloadProgress();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void setupDialogTexts()
	{
		tipText.setVisibility(View.GONE);
		progressBar.setMax(100);
		remindText.setVisibility(View.VISIBLE);
		// This text is overwritten further down: the sized message replaces it, and the mandatory
		// wording replaces that when close_status is "1".
		submitButton.setText(getPluginResourceId("string", "str_paycenter_update_submit"));
		cancelButton.setText(getPluginResourceId("string", "str_paycenter_login_exit"));
		remindText.setText(getPluginResourceId("string", "str_paycenter_update_dialog"));
		updateFileSize = PaymentCenterInstance.getInstance(context)
				.getUpdateFileSize();
		remindText.setText("哇,游戏有新内容了选择更新会下载" + updateFileSize
				+ "MB的更新包,也可以选择暂时不更新~");
		// title
		titleText.setText(getPluginResourceId("string", "str_paycneter_update_title"));
		// These values from PaymentCenterInstance are the only source of updateUrl and json for
		// the rest of the class.
		updateUrl = PaymentCenterInstance.getInstance(context).getUpdateUrl();
		json = PaymentCenterInstance.getInstance(context).getJsonObject();
		try
		{
			if (json.has("close_status"))
			{
				if (json.getString("close_status").equals("1"))
					remindText.setText("哇,游戏有新内容了,选择更新会下载" + updateFileSize
							+ "MB的更新包,选择取消将会退出游戏~");
			}
		}
		catch (JSONException e)
		{
			PaymentLog.getInstance().E("PaymentCenterDownLoadService", e);
		}
	}

	private void bindButtons()
	{
		cancelButton.setOnClickListener(PaymentCenterDownLoadService.this);
		submitButton.setOnClickListener(PaymentCenterDownLoadService.this);
	}

	/**
	 * Reads the saved file path and sizes. If no path is saved, or the file no longer exists, the
	 * dialog keeps its initial reminder view.
	 */
	private void restoreDownloadProgress()
	{
		if (prefs == null)
			prefs = PaymentSharedPerferenceUtil.getInstance(context);
		String oldPath = prefs
				.getString(PaymentConstants.SDCARD_POSI, null);
		int fileSize = prefs.getInteger(
				PaymentConstants.FILE_SIZE, 0);
		int downSize = prefs.getInteger(
				PaymentConstants.DOWN_SIZE, 0);
		if (oldPath == null || !(new File(oldPath)).exists())
			return;
		// A known size resumes the bar at its saved point. For example, a fileSize of 2048000 and
		// a downSize of 512000 show a quarter done. Without a size, the bar keeps the maximum of
		// 100 set earlier.
		if (fileSize > 0)
		{
			remindText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			progressBar.setMax(fileSize);
			progressBar.setProgress(downSize);
			tipText.setText("继续上次下载");
		}
		else
		{
			remindText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			tipText.setText("开始下载...");
		}
	}

	private void setDownloadListener()
	{
		if (PaymentCenterInstance.downService != null)
			PaymentCenterInstance.downService
					.setListener(new DownloadEventListener(
							PaymentCenterDownLoadService.this));
	}

	/**
	 * The listener is attached again on every start, including a retry. A missing "increment"
	 * object or md5 only prints the error, and the download still goes ahead.
	 */
	private void startDownload()
	{
		remindText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		setDownloadListener();
		if (PaymentCenterInstance.downService != null)
		{
			String md5 = null;
			try
			{
				JSONObject increment = json.getJSONObject("increment");
				md5 = increment.getString("increment_filemd5");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			File dir = new File(downloadDir);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			downBean = new DownBean();
			downBean.setId("1000");
			downBean.setPackageName(context.getPackageName());
			downBean.setPostfix(".apk");
			downBean.setSavePath(downloadDir);
			downBean.setTitle(PaymentConstants.MMY_APP_NAME);
			downBean.setLink(updateUrl);
			downBean.setDataType("1");
			// An md5 that is null or shorter than 5 characters is passed as "", so "abcd" becomes
			// "" while a 32-character hash is kept.
			downBean.setPredictFileMd5(md5 == null || md5.length() < 5 ? "" : md5);
			String appName = context.getPackageManager()
					.getApplicationLabel(context.getApplicationInfo())
					.toString();
			// The id is fixed, so the file is always named from the app label, for example
			// "Game_1000.apk".
			downBean.setSaveFileName(appName + "_" + downBean.getId()
					+ downBean.getPostfix());
			PaymentCenterInstance.downService.down(downBean);
		}
	}

	final void clearPrefs()
	{
		prefs.clear();
	}

	/**
	 * Replaces the static instance. The new object has no views or handler until init is called.
	 */
	public static PaymentCenterDownLoadService create(Context context)
	{
		instance = new PaymentCenterDownLoadService(context);
		return instance;
	}

	/**
	 * The order matters: views must load before the texts and buttons are set, and the texts set
	 * json and updateUrl.
	 */
	public void init()
	{
		handler = new Handler(context.getMainLooper());
		initHelpers();
		loadDialogViews();
		setupDialogTexts();
		bindButtons();
		bindDownloadService(null);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onClick(View view)
	{
		if (view == cancelButton)
			try
			{
				// Mandatory update: cancelling ends the whole process instead of just closing the
				// dialog.
				if (json.has("close_status") && json.getString("close_status").equals("1"))
				{
					instance = null;
					System.exit(0);
				}
				else
				{
					instance = null;
					// Clears the shared handle after cancelling, so later startDownload calls do
					// nothing until it is set again.
					if (PaymentCenterInstance.downService != null)
					{
						PaymentCenterInstance.downService.cancelDownAll();
						PaymentCenterInstance.downService = null;
					}
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();

					PaymentCenterInstance.getInstance(context)
							.countActivation();
				}
			}
			catch (Exception e)
			{
				PaymentLog.getInstance().E("PaymentCenterDownLoadService", e);
			}
		else if (view == submitButton)
		{
			// The button's current text acts as its state. "升级" and "重试" start the download and
			// switch the text to "暂停", "暂停" cancels all downloads and switches back to "升级", and
			// any other text is ignored.
			String buttonText = submitButton.getText().toString();
			if (buttonText.equals("暂停"))
			{
				submitButton.setText("升级");
				if (PaymentCenterInstance.downService != null)
					PaymentCenterInstance.downService.cancelDownAll();
			}
			else if (buttonText.equals("升级"))
			{
				submitButton.setText("暂停");
				startDownload();
			}
			else if (buttonText.equals("重试"))
			{
				submitButton.setText("暂停");
				startDownload();
			}
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Resolves names against the plugin package's resources. Resources.getIdentifier returns 0
	 * when no such name exists.
	 */
	public int getPluginResourceId(String type, String name) {
    	 return pluginResources.getIdentifier(
					 name,
					 type,
					"com.pelvodex.paymentuserinfo"
			);
    }
	

}
