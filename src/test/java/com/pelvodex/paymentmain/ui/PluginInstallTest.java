/*
 * Tests the plugin setup that MMYApplication performs at start: the user-info and pay APKs are
 * copied into the files directory and loaded by PluginManager, and an APK left as a .new file is
 * swapped in on the next start. Its waitFor helper is shared by the other UI tests. It polls a
 * condition for up to 20 seconds and runs queued main-looper work between polls, so posted
 * callbacks can produce the state being waited for.
 */
package com.pelvodex.paymentmain.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.plugin.manager.PluginManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginInstallTest {
	static final String USERINFO = "com.pelvodex.paymentuserinfo";
	final MMYApplication app = (MMYApplication) RuntimeEnvironment.getApplication();

	/**
	 * Fails with "timed out" after 20000 ms; the 20 ms sleep lets background threads progress
	 * between polls.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs everything queued on the paused main looper, so work that worker threads post
			// is carried out.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** the install thread of the app's start: PaymentPay.apk comes last */
	static PluginManager started() throws Exception {
		final PluginManager pm = PluginManager.getInstance();
		waitFor(() -> pm.getPluginContext("com.pelvodex.paymentpay") != null);
		return pm;
	}

	/** app start: both APKs from assets, whose resources and layouts resolve */
	@Test
	public void appStartInstallsBothPluginsFromAssets() throws Exception {
		PluginManager pm = started();
		assertTrue(new File(app.getFilesDir(), "PaymentUserInfo.apk").isFile());
		assertTrue(new File(app.getFilesDir(), "PaymentPay.apk").isFile());

		// Resources are looked up by name inside the plugin's own package.
		Resources res = pm.getPluginByPackageName(USERINFO).getResources();
		assertEquals("更新提示", res.getString(res.getIdentifier("str_paycneter_update_title", "string", USERINFO)));
		View dialog = pm.getPluginView(USERINFO, "paycenter_update_dialog");
		assertTrue(dialog instanceof RelativeLayout);
		// the layout's own references resolve in the plugin
		Button submit = dialog.findViewById(res.getIdentifier("btn_update_submit", "id", USERINFO));
		assertEquals("升级", submit.getText().toString());
		// the plugin's context inflates with its own resources; the app keeps its own
		Context plugin = pm.getPluginContext(USERINFO);
		// The plugin context's inflater must use the plugin resources, and those must differ from
		// the app's.
		assertSame(res, ((android.view.LayoutInflater) plugin.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.getContext().getResources());
		assertNotSame(res, app.getResources());
	}

	/** app start after a plugin download: the .new file replaces the plugin and is installed */
	@Test
	public void updatedPluginIsRenamedAndInstalledAtStart() throws Exception {
		final PluginManager pm = started();
		final Context before = pm.getPluginContext(USERINFO);
		File dir = app.getFilesDir();
		File apk = new File(dir, "PaymentUserInfo.apk");
		File fresh = new File(dir, "PaymentUserInfo.apk.new");
		// Renaming the installed file to .new creates the state that a finished plugin download
		// leaves.
		assertTrue(apk.renameTo(fresh));

		PaymentSharedPerferenceUtil.getInstance(app).putBoolean("isPluginUpdate", true);
		// Calling onCreate again replays the app start with the isPluginUpdate flag set.
		app.onCreate();
		// A new context object shows the plugin was loaded again.
		waitFor(() -> pm.getPluginContext(USERINFO) != before);

		assertFalse(fresh.exists());
		// The .new file was renamed back to the plugin's normal name.
		assertTrue(apk.isFile());
		Resources res = pm.getPluginContext(USERINFO).getResources();
		assertNotSame(before.getResources(), res);
		assertEquals("完善资料", res.getString(res.getIdentifier("str_paycenter_compelete_title", "string", USERINFO)));
	}
}
