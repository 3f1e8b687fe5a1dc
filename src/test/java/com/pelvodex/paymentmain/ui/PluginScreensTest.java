/*
 * Tests that the navigation methods of PaymentCenterInstance and PaymentUsercenterContro start the
 * user-info plugin's activities under the app's own package. started consumes the next started
 * intent recorded by the application and checks its component, so each call matches one launch in
 * order. The logged-in user is the static PaymentConstants.NOW_LOGIN_USER, which logOut clears
 * after the test.
 */
package com.pelvodex.paymentmain.ui;

import static com.pelvodex.paymentmain.ui.PluginInstallTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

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

	@After
	public void logOut() {
		PaymentConstants.NOW_LOGIN_USER = null;
	}

	Intent started(String cls) throws Exception {
		final Intent[] next = new Intent[1];
		// The array holds the intent because a lambda cannot assign a local variable.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(app.getPackageName(), next[0].getComponent().getPackageName());
		assertEquals(cls, next[0].getComponent().getClassName());
		return next[0];
	}

	/** go2Login, go2Ucenter (with and without a user) and go2ModifyPwd start the plugin activities inside the app */
	@Test
	public void pluginScreensStartInsideTheApp() throws Exception {
		PaymentCenterInstance.getInstance(activity).go2Login(activity);
		Intent login = started("com.pelvodex.paymentuserinfo.PaymentCenterLogin");
		// Started from an Activity the flags are exactly SINGLE_TOP, with no new task.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, login.getFlags());

		// from the application (no Activity): a new task
		PaymentUsercenterContro uc = PaymentUsercenterContro.getInstance(app);
		// A user without name or password is sent to the login screen and shown a toast asking
		// them to log in first.
		PaymentConstants.NOW_LOGIN_USER = new UserBean();
		uc.go2Ucenter();
		assertTrue((started("com.pelvodex.paymentuserinfo.PaymentCenterLogin").getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("亲,请先登录哦~", ShadowToast.getTextOfLatestToast());
		PaymentConstants.NOW_LOGIN_USER.setName("tester");
		PaymentConstants.NOW_LOGIN_USER.setPass("secret");
		// Once the name and password are set, the user center itself opens.
		uc.go2Ucenter();
		started("com.pelvodex.paymentuserinfo.PaymentCenterMain");
		uc.go2ModifyPwd();
		started("com.pelvodex.paymentuserinfo.PaymentCenterModifyPwd");
	}
}
