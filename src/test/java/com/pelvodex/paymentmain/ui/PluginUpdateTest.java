/*
 * Tests PaymentCenterInstance.checkPluginUpdate. When the server lists a newer user-info version,
 * it queues a download on downLoadPluginHandler that writes PaymentUserInfo.apk.new and sets the
 * isPluginUpdate preference for the next start. serve resets ServerStandIn and announces a single
 * version and URL. The test alternates between leaving the main looper paused, to see whether a
 * download message is queued, and waitFor, which idles the looper so the queued download runs.
 */
package com.pelvodex.paymentmain.ui;

import static com.pelvodex.paymentmain.ui.PluginInstallTest.waitFor;
import static org.junit.Assert.*;

import android.app.Application;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.standin.ServerStandIn;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest {
	final Application app = RuntimeEnvironment.getApplication();
	final PaymentSharedPerferenceUtil prefs = PaymentSharedPerferenceUtil.getInstance(app);

	void serve(String userInfoVersion) {
		ServerStandIn.reset();
		ServerStandIn.set("PaymentUserInfo.version", userInfoVersion);
		ServerStandIn.set("PaymentUserInfo.url", "http://pay.example/plugins/PaymentUserInfo.apk");
	}

	/** a newer user-info plugin on the server is downloaded next to the installed one; equal versions download nothing */
	@Test
	public void newerPluginIsDownloadedForTheNextStart() throws Exception {
		ServerStandIn.start();
		final PaymentCenterInstance center = PaymentCenterInstance.getInstance(app);
		File fresh = new File(app.getFilesDir(), "PaymentUserInfo.apk.new");

		serve("1.0");
		// Cleared so that a non-null value signals that the version answer has been handled.
		PaymentConstants.PAYMENTPAY_VERSION = null;
		center.checkPluginUpdate();
		// the main looper stays paused, so a download message would still be queued
		for (int i = 0; PaymentConstants.PAYMENTPAY_VERSION == null; i++) {
			assertTrue("timed out", i < 1000);
			Thread.sleep(20);
		}
		// With version 1.0 no download message may be queued, and no .new file may appear.
		assertFalse(center.downLoadPluginHandler.hasMessages(0));
		assertFalse(fresh.exists());

		serve("2.0");
		byte[] apk;
		// The bundled plugin is served back as version 2.0.
		try (InputStream in = app.getAssets().open("PaymentUserInfo.apk")) {
			apk = in.readAllBytes();
		}
		ServerStandIn.file("/plugins/PaymentUserInfo.apk", apk);
		center.checkPluginUpdate();
		// waitFor idles the looper, so the queued download runs and sets the flag.
		waitFor(() -> prefs.getBoolean("isPluginUpdate", false));
		assertArrayEquals(apk, Files.readAllBytes(fresh.toPath()));
		assertEquals("2.0", prefs.getString("paymentuserinfo_version", null));

		// an answer that lists one plugin only still updates that one
		new PluginVersionCallback(center).onSuccess("{\"PaymentUserInfo\":{\"version\":\"3.0\",\"url\":\"http://pay.example/plugins/PaymentUserInfo.apk\"}}");
		// Nothing idles the looper afterwards, so the download message is still pending.
		assertTrue(center.downLoadPluginHandler.hasMessages(0));
	}
}
