/*
 * Singleton controller for user-center actions. It checks login state, opens the login, password
 * and account screens of the user-info plugin through PluginManager, builds plugin-styled dialogs,
 * validates and dispatches payments, and starts forum, notice and account-clearing work whose
 * callbacks receive this instance. getInstance must come first, because it sets the static context
 * and main-looper Handler; each call replaces both with the caller's context. The dialog fields
 * hold the dialogs currently built, so finish can dismiss them.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.DialogUtil;
import com.pelvodex.paymentmain.util.NetworkUtil;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.util.PluginUtil;
import com.pelvodex.paymentmain.util.ResourceUtil;
import com.pelvodex.paymentmain.view.LoadingDialog;
import com.pelvodex.paymentmain.view.MyDialogContentView;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.plugin.manager.PluginManager;

public class PaymentUsercenterContro {
    /**
     * Used by every method that takes no context argument, and by some that do; it is overwritten
     * on each getInstance call.
     */
    static Context context = null;
    static Handler myHandler = null;
    static PaymentUsercenterContro instance = null;
    /**
     * Resources of the user-info plugin, set by modifyPwd and remindBindDialog; getPluginResId
     * reads it, so one of those must run before any lookup.
     */
    private Resources pluginResources;
    Dialog dialog_remindBind = null;
    Dialog dialog_complete = null;
    Dialog dialog_notice = null;
    private LoadingDialog dialog = null;
    String notice_content = null;
    /**
     * Time of the last accepted pay call, used to drop taps that arrive within 500 ms of it.
     */
    private long prePayClickTime;

    /**
     * The argument is ignored; all context state lives in the static fields that getInstance sets.
     */
    private PaymentUsercenterContro(Context poContext) {

    }

    public static PaymentUsercenterContro getInstance(Context context) {
        PaymentUsercenterContro.context = context;
        // A fresh Handler on the main looper is created on every call, even when the instance
        // already exists.
        myHandler = new Handler(PaymentUsercenterContro.context.getMainLooper());
        if (instance == null) {
            instance = new PaymentUsercenterContro(context);
        }

        return instance;
    }

    /**
     * 检查是否已经登录
     */
    public void checkLogin() {
        try {
            // Any value other than "loginin" counts as logged out; if the lookup throws, the catch
            // also opens the login screen.
            String userLoginType = PaymentUserInfoUtil.getInstance(
                    PaymentUsercenterContro.context).getUserLoginType();
            if (!userLoginType.equals("loginin")) {
                this.go2Login();
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentCenterInstance", e);
            this.go2Login();
        }

    }

    /**
     * 检查注册用户状态，提示完善信息
     *
     * @param context
     */
    public void checkUserState(final Context context) {
        // With a null context nothing is checked and no dialog appears.
        if (context != null) {
            PaymentUserInfoUtil.getInstance(context).getModifyPass();
            String phone = PaymentUserInfoUtil.getInstance(context)
                    .getUserPhone();
            String userType = PaymentSharedPerferenceUtil.getInstance(
                    PaymentUsercenterContro.context).getString("user_type", null);
            // Auto-registered users get the set-password dialog, and normal users with a missing
            // or blank phone get the bind-phone prompt; any other type, or none stored, does
            // nothing. user_type is read through the static context, the phone through the passed
            // one.
            if (userType != null && userType.equals("auto")) {// 自动注册用户

                modifyPwd(context);
            } else if (userType != null && userType.equals("normal")
                    && (phone == null || phone.trim().length() <= 0)) {

                remindBindDialog(context);
            }
        }

    }

    /**
     * 退出用户登录
     *
     * @param context
     * @param userName
     * @param callBack
     */
    public void loginOut(final Context context, String userName,
                         final ResponseCallBack callBack) {
        // The loading dialog is shown before the name is checked; a blank name dismisses it at
        // once and reports the reason through callBack.onFail, otherwise it goes with the callback
        // into LogoutCallBack for the account request.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage("正在注销。。");
        dialog.show();
        if (userName != null && !userName.equals("")) {
            AccountFactory.createFactory(context).loginOut(userName,
                    new LogoutCallBack(this, context, dialog, callBack));

        } else {
            dialog.dismiss();
            callBack.onFail("用户名为空");
        }
    }

    /**
     * 修改密码
     */
    public void modifyPwd(Context poContext) {

        try {
            PaymentUserInfoUtil.getInstance(poContext).getUserName();
            if (poContext != null) {

                // Layout, ids and strings come from the user-info plugin's package, so
                // pluginResources is refreshed here before any getPluginResId call.
                PluginManager plugMgr = PluginManager.getInstance();
                Context plugCtx = plugMgr
                        .getPluginContext("com.pelvodex.paymentuserinfo");

                pluginResources = plugCtx.getResources();
                // The dialog is built on the static context while its views are inflated from the
                // plugin context.
                dialog_complete = new Dialog(PaymentUsercenterContro.context);
                dialog_complete.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = (LayoutInflater) plugCtx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout layout = (LinearLayout) inflater.inflate(
                        getPluginResId("layout",
                                "paycenter_dialog_complete"), null);

                Button btn = (Button) layout
                        .findViewById(getPluginResId("id",
                                "btn_complete_submit"));

                TextView title = (TextView) layout
                        .findViewById(getPluginResId("id",
                                "tv_paycenter_complete_dialog_title"));

                // setText with an int treats it as a string resource id, resolved through the
                // TextView's own context.
                title.setText(getPluginResId("string",
                        "str_paycenter_compelete_title"));

                btn.setOnClickListener(new ModifyPwdClickListener(this));

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog_complete.setContentView(layout, lp);

                // Outside taps cannot close the dialog, and UserCenterKeyListener receives its key
                // events.
                dialog_complete.setCanceledOnTouchOutside(false);
                dialog_complete.setOnKeyListener(new UserCenterKeyListener(this));

                Window dialogWindow = dialog_complete.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);// 居中
                dialogWindow.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog_complete.show();
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentUsercenterContro", e);

        }
    }

    /**
     * 调用登录注册界面
     */
    public void go2Login() {
        // The plugin install check runs before the intent is sent; SINGLE_TOP reuses the login
        // activity when it is already on top instead of stacking another.
        PluginUtil.checkPluginInstall();
        Intent i = new Intent();
        i.setClassName("com.pelvodex.paymentuserinfo",
                "com.pelvodex.paymentuserinfo.PaymentCenterLogin");
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PluginManager.getInstance().startActivity(PaymentUsercenterContro.context, i);
    }

    /**
     * 调用修改密码界面
     */
    public void go2ModifyPwd() {
        Intent i = new Intent();
        i.setClassName("com.pelvodex.paymentuserinfo",
                "com.pelvodex.paymentuserinfo.PaymentCenterModifyPwd");
        PluginManager.getInstance().startActivity(PaymentUsercenterContro.context, i);
    }

    /**
     * 调用账号管理界面
     */
    public void go2Ucenter() {
        UserBean userBean = PaymentConstants.NOW_LOGIN_USER;
        Intent i = new Intent();
        // Both a stored name and a stored password must be non-blank to open the account screen;
        // otherwise a toast asks the user to log in and the login screen opens instead.
        if (userBean != null && userBean.getName() != null
                && userBean.getName().trim().length() > 0
                && userBean.getPass() != null
                && userBean.getPass().trim().length() > 0) {
            i.setClassName("com.pelvodex.paymentuserinfo",
                    "com.pelvodex.paymentuserinfo.PaymentCenterMain");

        } else {
            PaymentToast.ToastLong(PaymentUsercenterContro.context, "亲,请先登录哦~");
            i.setClassName("com.pelvodex.paymentuserinfo",
                    "com.pelvodex.paymentuserinfo.PaymentCenterLogin");

        }

        PluginManager.getInstance().startActivity(PaymentUsercenterContro.context, i);

    }

    /**
     * 支付
     *
     * @param poContext
     * @param poProductName
     * @param poPrice
     * @param poProductDesc
     */
    public synchronized void pay(Context poContext, String poProductName,
                                 String poPrice, String poProductDesc) {
        // Example: a call 300 ms after an accepted one only shows the toast; since prePayClickTime
        // moves only on accepted calls, tapping every 300 ms lets the call at 600 ms through.
        if ((System.currentTimeMillis() - prePayClickTime) < 500) {
            Toast.makeText(PaymentUsercenterContro.context, "请不要频繁点击哦！", Toast.LENGTH_SHORT).show();
        } else {
            prePayClickTime = System.currentTimeMillis();
            PaymentLog.getInstance().d("准备支付");
            if (!NetworkUtil.isNetworkAvailable(poContext)) {
                Toast.makeText(poContext, "当前网络不可用，请设置网络。", Toast.LENGTH_SHORT).show();
            } else {
                // A network other than Wi-Fi only shows a warning; the payment continues.
                if (!NetworkUtil.isWifi(poContext)) {
                    Toast.makeText(poContext, "您当前使用的不是wifi网络，建议使用wifi网络。", Toast.LENGTH_SHORT).show();
                }

                // Checked in the order area, user name, description, price, product name; the
                // first null or blank one throws IllegalArgumentException to the caller, after the
                // debounce time has already been updated.
                if (PaymentConstants.MMY_USER_AREA == null
                        || PaymentConstants.MMY_USER_AREA.trim().length() <= 0) {
                    throw new IllegalArgumentException("userArea can not be null");
                } else if (PaymentConstants.MMY_USER_NAME == null
                        || PaymentConstants.MMY_USER_NAME.trim().length() <= 0) {
                    throw new IllegalArgumentException("userName can not be null");
                } else if (poProductDesc == null
                        || poProductDesc.trim().length() <= 0) {
                    throw new IllegalArgumentException(
                            "productDesc can not be null");
                } else if (poPrice == null || poPrice.trim().length() <= 0) {
                    throw new IllegalArgumentException("productPrice can not be null");

                } else if (poProductName == null
                        || poProductName.trim().length() <= 0) {
                    throw new IllegalArgumentException(
                            "productName can not be null");
                } else {
                    // Login state is read through the static context, not poContext.
                    if (!PaymentUserInfoUtil.getInstance(
                            PaymentUsercenterContro.context).getUserLoginType()
                            .equals("loginin")) {

                        Toast.makeText(PaymentUsercenterContro.context, "请登录之后再使用支付功能！", Toast.LENGTH_SHORT).show();
                        this.go2Login();
                    } else {
                        // Sets the shared MMY_IS_UCENTER_PAY flag before MMYInstance.pay runs;
                        // nothing here resets it.
                        PaymentConstants.MMY_IS_UCENTER_PAY = true;
                        MMYInstance.getMMYInstance().pay(poContext, poProductName, poPrice, poProductDesc);
                    }
                }
            }
        }

    }

    /**
     * 获取论坛信息
     */
    public void getForumInfo() {

        String[] keys = new String[]{"a"};

        String[] values = new String[]{"getApkUrl"};

        // Sends the single parameter a=getApkUrl to the user-center URL; ForumInfoCallBack gets
        // the response together with this controller.
        RequestFactory.createRequestFactory().request(context,
                PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values,
                new ForumInfoCallBack(this));

    }

    // 获取公告信息
    public void getAnnouncement() {
        String[] keys = new String[]{"a"};
        String[] values = new String[]{"gamenotice"};
        // Same request shape as getForumInfo with a=gamenotice; NoticeCallBack handles the
        // response.
        RequestFactory.createRequestFactory().request(context,
                PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values,
                new NoticeCallBack(this));
    }

    /**
     * 清除所有账号
     */
    public void clearAllAccount() {
        // Account deletion runs as a task on the shared thread pool, not on the calling thread.
        DeleteUserRunnable deleteUserRunnable = new DeleteUserRunnable(this);
        PaymentThreadPoolManager.getInstance().addTask(deleteUserRunnable);
    }

    public int getPluginResId(String type, String name) {
        String pkgName = "com.pelvodex.paymentuserinfo";
        // Looks the name up in the user-info plugin's package; getIdentifier returns 0 when
        // nothing matches.
        return pluginResources.getIdentifier(name, type, pkgName);
    }

    public void remindBindDialog(Context poContext) {
        if (poContext != null) {
            try {
                // This loading dialog is not shown here; it is passed to BindPhoneClickListener
                // with the phone field.
                final LoadingDialog dialog = new LoadingDialog(poContext);
                dialog.setTitle("提示");
                dialog.setMessage("正在绑定手机。");

                PluginManager plugMgr = PluginManager.getInstance();
                Context plugCtx = plugMgr
                        .getPluginContext("com.pelvodex.paymentuserinfo");

                pluginResources = plugCtx.getResources();
                // Unlike modifyPwd, this dialog is built on the passed context.
                dialog_remindBind = new Dialog(poContext);

                dialog_remindBind.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) plugCtx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                RelativeLayout root = (RelativeLayout) inflater
                        .inflate(getPluginResId("layout",
                                "paycenter_dialog_bindphone"), null);

                // The buttons and the phone field are found inside the la_bindphone child, while
                // the whole root becomes the content view.
                RelativeLayout layout = (RelativeLayout) root
                        .findViewById(getPluginResId("id", "la_bindphone"));

                Button btn_bindPhone_submit_dialog = (Button) layout
                        .findViewById(getPluginResId("id",
                                "btn_bindphone_submit"));

                Button btn_bindPhone_cancel = (Button) layout
                        .findViewById(getPluginResId("id",
                                "btn_bindphone_cancel"));

                final EditText etPhone = (EditText) layout
                        .findViewById(getPluginResId("id",
                                "et_paycenter_bindphone_phone"));

                btn_bindPhone_cancel
                        .setOnClickListener(new RemindBindClickListener(this));

                btn_bindPhone_submit_dialog
                        .setOnClickListener(new BindPhoneClickListener(this, etPhone, poContext, dialog));

                dialog_remindBind.setContentView(root);

                Window dialogWindow = dialog_remindBind.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);// 居中

                dialogWindow.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog_remindBind.setCanceledOnTouchOutside(false);

                dialog_remindBind.show();

            } catch (Exception e) {
                PaymentLog.getInstance().E("PaymentUsercenterContro", e);

            }
        }

    }

    final void gotoUrl(Context context, String url) {
        try {
            if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // The activity starts from the passed context, and the intent has no new-task flag.
            context.startActivity(i);
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentUsercenterContro", e);
        }
    }

    /**
     * 创建公告Dialog
     *
     * @param context
     * @param content
     * @param url
     */
    final void createNoticeDialog(Context context, String content,
                                  final String url) {
        try {
            // Views are built on the static context, while resource ids are resolved through the
            // passed context.
            final MyDialogContentView contentView = new MyDialogContentView(
                    PaymentUsercenterContro.context);
            contentView
                    .setTitle(ResourceUtil.getResId(context, "string", "pay_title"));

            LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
                    PaymentUsercenterContro.context).inflate(
                    ResourceUtil.getResId(context, "layout", "paycenter_layout_dialog_content"),
                    null);
            TextView tv_contnet = (TextView) contentLayout
                    .findViewById(ResourceUtil.getResId(PaymentUsercenterContro.context, "id",
                            "tv_paycenter_dialog_content"));
            tv_contnet.setText(content);
            tv_contnet.setVisibility(View.VISIBLE);

            contentView.addView(contentLayout);

            // A notice still on screen is dismissed first, so the new one replaces it.
            if (dialog_notice != null && dialog_notice.isShowing()) {
                dialog_notice.dismiss();
            }
            dialog_notice = DialogUtil.createDialog(context, contentView);
            contentView.setButton_1(
                    ResourceUtil.getResId(context, "string", "Cancel"),
                    new NoticeDismissListener(this));

            contentView.setButton_2("查看",
                    new NoticeUrlClickListener(this, context, url));
            // The width is 80% of the screen, e.g. 1080 px gives 864; y is set to 0 so the
            // centered window has no vertical offset.
            int screenWidth = (int) (PaymentScreenUtil
                    .getScreenWidth(context) * 0.8);
            Window dialogWindow = dialog_notice.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = dialogWindow
                    .getAttributes();
            params.y = 0;
            params.width = screenWidth;
            dialogWindow.setAttributes(params);
            dialog_notice.show();

        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentUsercenterContro", e);
        }

    }

    /**
     * Dismisses each dialog the controller still holds and nulls its field, so a second call finds
     * nothing to dismiss; the static handler is dropped as well.
     */
    public void finish() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog_complete != null) {

            dialog_complete.dismiss();
            dialog_complete = null;
        }
        if (dialog_notice != null) {

            dialog_notice.dismiss();
            dialog_notice = null;
        }
        if (dialog_remindBind != null) {

            dialog_remindBind.dismiss();
            dialog_remindBind = null;
        }

        if (myHandler != null) {

            myHandler = null;
        }

    }

}
