package com.pelvodex.paymentmain.ui;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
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
	Context context;
	private WindowManager.LayoutParams layoutParams;
	Dialog dialog;
	JSONObject json;
	private String updateUrl;
	static PaymentCenterDownLoadService instance;
	private String updateFileSize;
	static MainLooperHandler downloader = null;
	private Handler handler;
	Button submitButton;
	private Button cancelButton;
	TextView remindText;
	private TextView titleText;
	ProgressBar progressBar;
	TextView tipText;
	private DownBean downBean;
	String downloadDir;
	static PaymentSharedPerferenceUtil prefs;
	WindowManager windowManager;
	public static ServiceConnection serviceConnection = null;
	View dialogView;
	private Resources pluginResources;
	
	static
	{
		System.loadLibrary("apkpatch");
	}

	public PaymentCenterDownLoadService(Context context)
	{
		windowManager = null;
		layoutParams = new WindowManager.LayoutParams();
		downloadDir = (new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory().getAbsolutePath()))).append(
				"/download/").toString();
		this.context = context;
		System.out.println("oncreate.............");
	}

	private void bindDownloadService(JSONObject jsonobject)
	{
		Intent intent = new Intent(context,
				com.pelvodex.down.service.DownService.class);
		context.startService(intent);
		serviceConnection = new DownServiceConnection(
				PaymentCenterDownLoadService.this);
		context.bindService(intent, serviceConnection, 1);
	}

	private void initHelpers()
	{
		downloader = new MainLooperHandler(PaymentCenterDownLoadService.this,
				context);
		prefs = PaymentSharedPerferenceUtil.getInstance(context);
	}

	private void loadDialogViews()
	{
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

	final void showUpdateDialog()
	{
		dialog = new Dialog(context);
		try
		{
			if (json.has("close_status"))
			{
				boolean closeStatus = json.getString("close_status").equals(
						"1");
				if (closeStatus)
				{
					dialog.setCancelable(false);
					DialogInterface.OnKeyListener onkeylister = new DownloadKeyListener(
							PaymentCenterDownLoadService.this);
					dialog.setOnKeyListener(onkeylister);
				}
			}
			dialog.requestWindowFeature(1);
			dialog.setContentView(dialogView);
			int w = PaymentScreenUtil.getScreenWidth(context);
			int h = PaymentScreenUtil.getScreenHeight(context);

			if (h > w)
			{
				int temp = w;
				w = (int) (temp * 0.8D);
			}
			else
			{
				int temp = w;
				w = (int) (temp * 0.6D);
			}
			Window window = dialog.getWindow();
			android.view.WindowManager.LayoutParams localLayoutParams = window
					.getAttributes();
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable(0));
			int y = 0;
			localLayoutParams.y = y;
			localLayoutParams.width = w;
			window.setAttributes(localLayoutParams);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			restoreDownloadProgress();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void setupDialogTexts()
	{
		tipText.setVisibility(8);
		progressBar.setMax(100);
		remindText.setVisibility(View.VISIBLE);
		submitButton.setText(getPluginResourceId("string", "str_paycenter_update_submit"));
		cancelButton.setText(getPluginResourceId("string", "str_paycenter_login_exit"));
		remindText.setText(getPluginResourceId("string", "str_paycenter_update_dialog"));
		updateFileSize = PaymentCenterInstance.getInstance(context)
				.getUpdateFileSize();
		remindText.setText((new StringBuilder("哇,游戏有新内容了选择更新会下载"))
				.append(updateFileSize).append("MB的更新包,也可以选择暂时不更新~")
				.toString());
		// title
		titleText.setText(getPluginResourceId("string", "str_paycneter_update_title"));
		updateUrl = PaymentCenterInstance.getInstance(context).getUpdateUrl();
		json = PaymentCenterInstance.getInstance(context).getJsonObject();
		try
		{
			if (json.has("close_status"))
			{
				boolean closeStatus = json.getString("close_status").equals(
						"1");
				if (closeStatus)
					remindText.setText(
							(new StringBuilder("哇,游戏有新内容了,选择更新会下载"))
									.append(updateFileSize)
									.append("MB的更新包,选择取消将会退出游戏~")
									.toString());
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

	private void restoreDownloadProgress()
	{
		if (prefs == null)
			prefs = PaymentSharedPerferenceUtil.getInstance(context);
		String oldPath = prefs
				.getString(PaymentConstants.SDCARD_POSI, null);
		int mMax = prefs.getInteger(
				PaymentConstants.FILE_SIZE, 0);
		int perProgress = prefs.getInteger(
				PaymentConstants.DOWN_SIZE, 0);
		if (oldPath == null || !(new File(oldPath)).exists())
			return;
		if (mMax > 0)
		{
			remindText.setVisibility(8);
			progressBar.setVisibility(0);
			tipText.setVisibility(0);
			progressBar.setMax(mMax);
			progressBar.setProgress(perProgress);
			tipText.setText("继续上次下载");
		}
		else
		{
			remindText.setVisibility(8);
			progressBar.setVisibility(0);
			tipText.setVisibility(0);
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

	private void startDownload()
	{
		remindText.setVisibility(8);
		progressBar.setVisibility(0);
		tipText.setVisibility(0);
		setDownloadListener();
		if (PaymentCenterInstance.downService != null)
		{
			String md5 = null;
			try
			{
				JSONObject json_incre = json.getJSONObject("increment");
				md5 = json_incre.getString("increment_filemd5");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			File wf = new File(downloadDir);
			if (!wf.exists())
			{
				wf.mkdirs();
			}
			downBean = new DownBean();
			downBean.setId("1000");
			downBean.setPackageName(context.getPackageName());
			downBean.setPostfix(".apk");
			downBean.setSavePath(downloadDir);
			downBean.setTitle(PaymentConstants.MMY_APP_NAME);
			downBean.setLink(updateUrl);
			downBean.setDataType("1");
			String _md5 = md5 == null || md5.length() < 5 ? "" : md5;
			downBean.setPredictFileMd5(_md5);
			String appName = context.getPackageManager()
					.getApplicationLabel(context.getApplicationInfo())
					.toString();
			downBean.setSaveFileName((new StringBuilder(String.valueOf(appName)))
					.append("_").append(downBean.getId())
					.append(downBean.getPostfix()).toString());
			PaymentCenterInstance.downService.down(downBean);
		}
	}

	final void clearPrefs()
	{
		prefs.clear();
	}

	public static PaymentCenterDownLoadService create(Context context2)
	{
		instance = new PaymentCenterDownLoadService(context2);
		return instance;
	}

	public void init()
	{
		handler = new Handler(context.getMainLooper());
		initHelpers();
		loadDialogViews();
		setupDialogTexts();
		bindButtons();
		bindDownloadService((JSONObject) null);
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
				if (json.has("close_status") && json.getString("close_status").equals("1"))
				{
					instance = null;
					System.exit(0);
				}
				else
				{
					instance = null;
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
			String s = submitButton.getText().toString();
			if (s.equals("暂停"))
			{
				submitButton.setText("升级");
				if (PaymentCenterInstance.downService != null)
					PaymentCenterInstance.downService.cancelDownAll();
			}
			else if (s.equals("升级"))
			{
				submitButton.setText("暂停");
				startDownload();
			}
			else if (s.equals("重试"))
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
	
	public int getPluginResourceId(String type, String name) {
    	 int id = pluginResources.getIdentifier(
					 name,
					 type,
					"com.pelvodex.paymentuserinfo"
			);
        return id;
    }
	

}
