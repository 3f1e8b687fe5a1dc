package com.pelvodex.paymentmain.ui;

import static com.pelvodex.paymentmain.ui.PluginInstallTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.pelvodex.paymentmain.business.onLoginListener;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterLogin;
import com.pelvodex.standin.ServerStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {
	final Application app = RuntimeEnvironment.getApplication();
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final List<JSONObject> results = new ArrayList<JSONObject>();

	@After
	public void logOut() {
		PaymentConstants.NOW_LOGIN_USER = null;
	}

	Intent started(String cls) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(app.getPackageName(), next[0].getComponent().getPackageName());
		assertEquals(cls, next[0].getComponent().getClassName());
		return next[0];
	}

	/** createFloat: the plugin's PaymentFloat through the loader; show adds it to the activity's window, close removes it */
	@Test
	public void floatButtonComesFromThePluginAndSitsOnTheActivityWindow() {
		PaymentFloatInteface pf = PaymentCenterInstance.getInstance(activity).createFloat();
		assertEquals("com.pelvodex.paymentuserinfo.ui.PaymentFloat", pf.getClass().getName());
		IBinder token = activity.getWindow().getAttributes().token;
		int windows = WindowManagerGlobal.getInstance().getRootViews(token).size();
		pf.show(30, 40);
		assertEquals(windows + 1, WindowManagerGlobal.getInstance().getRootViews(token).size());
		assertEquals(40, pf.getX());
		assertEquals(30, pf.getY());
		pf.close();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(windows, WindowManagerGlobal.getInstance().getRootViews(token).size());
	}

	/** go2Login, go2Ucenter (with and without a user), go2ModifyPwd and pay start the plugin activities inside the app */
	@Test
	public void pluginScreensStartInsideTheApp() throws Exception {
		PaymentCenterInstance.getInstance(activity).go2Login(activity);
		Intent login = started("com.pelvodex.paymentuserinfo.PaymentCenterLogin");
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, login.getFlags());

		// from the application (no Activity): a new task
		PaymentUsercenterContro uc = PaymentUsercenterContro.getInstance(app);
		PaymentConstants.NOW_LOGIN_USER = new UserBean();
		uc.go2Ucenter();
		assertTrue((started("com.pelvodex.paymentuserinfo.PaymentCenterLogin").getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("亲,请先登录哦~", ShadowToast.getTextOfLatestToast());
		PaymentConstants.NOW_LOGIN_USER.setName("tester");
		PaymentConstants.NOW_LOGIN_USER.setPass("secret");
		uc.go2Ucenter();
		started("com.pelvodex.paymentuserinfo.PaymentCenterMain");
		uc.go2ModifyPwd();
		started("com.pelvodex.paymentuserinfo.PaymentCenterModifyPwd");
		PaymentConstants.NOW_LOGIN_USER = null;

		ServerStandIn.start();
		ServerStandIn.reset();
		ServerStandIn.set("pay_channel", "alipay,card");
		MMYInstance.getMMYInstance().pay(activity, "宝石", "6.00", "100颗宝石");
		Intent pay = started("com.pelvodex.paymentpay.MMYPayMain");
		assertEquals("宝石", pay.getStringExtra("productName"));
		assertEquals("6.00", pay.getStringExtra("productPrice"));
		assertEquals("100颗宝石", pay.getStringExtra("productDesc"));
		assertEquals("alipay,card", pay.getStringExtra("payType"));
	}

	/** the login screen logs a registered user in; a wrong password and back report failures */
	@Test
	public void loginScreenReportsSuccessFailureAndCancel() throws Exception {
		ServerStandIn.start();
		ServerStandIn.reset();
		PaymentCenterInstance.getInstance(app).setListeners(new onLoginListener() {
			public void onLoginOut(String code) {
			}

			public void onLoginFinish(String result) {
				try {
					results.add(new JSONObject(result));
				} catch (Exception e) {
					throw new AssertionError(result);
				}
			}
		});
		login("tester", "secret", true);
		results.clear();

		PaymentCenterLogin screen = login("tester", "secret", false);
		JSONObject ok = results.get(0);
		assertEquals("success", ok.getString("login_state"));
		assertEquals("tester", ok.getString("uname"));
		assertEquals(PaymentConstants.NOW_LOGIN_USER.getUid(), ok.getString("uid"));
		assertFalse(ok.getString("token").isEmpty());
		assertEquals("loginin", PaymentConstants.NOW_LOGIN_USER.getLoginType());
		assertTrue(screen.isFinishing());

		screen = login("tester", "wrong", false);
		assertEquals("fail", results.get(1).getString("login_state"));
		assertEquals("用户名或密码错误", results.get(1).getString("error"));
		assertFalse(screen.isFinishing());

		screen.onBackPressed();
		assertEquals("cancel_login", results.get(2).getString("error"));
	}

	/** types name and password into a new login screen and presses register or login */
	PaymentCenterLogin login(String name, String pass, boolean register) throws Exception {
		final int before = results.size();
		PaymentCenterLogin screen = Robolectric.buildActivity(PaymentCenterLogin.class).setup().get();
		screen.nameText.setText(name);
		screen.passText.setText(pass);
		(register ? screen.registButton : screen.loginButton).performClick();
		waitFor(() -> results.size() > before);
		return screen;
	}
}
