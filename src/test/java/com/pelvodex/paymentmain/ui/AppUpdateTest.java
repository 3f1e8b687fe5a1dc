/*
 * Tests the app self-update under Robolectric against the answers and files that ServerStandIn
 * serves. Most tests call PaymentCenterInstance.initial and wait in showUpdateDialog until the
 * static PaymentCenterDownLoadService.instance shows a new dialog. They then click its submit
 * button and treat the APK install intent that awaitInstall picks up on the activity as the end of
 * the download. The tests share the seeded 1.5 MiB package and the preferences. They rely on
 * waitFor to idle the main looper, so posted UI work runs while downloads continue on other
 * threads.
 */
package com.pelvodex.paymentmain.ui;

import static com.pelvodex.paymentmain.ui.PluginInstallTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelvodex.host.HostExample;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.util.StringCipher;
import com.pelvodex.standin.ServerStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App self-update: the update check of PaymentCenterInstance.initial, the dialog, DownService, the installer and the patcher. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	/**
	 * Base of the URLs handed out in the answers; the range test binds its own socket to the same
	 * host name.
	 */
	private static final String HOST = "http://pay.example";
	private Activity activity;
	private PaymentSharedPerferenceUtil prefs;
	/**
	 * 1572864 bytes is 1.5 × 1048576, which is why the dialog text is expected to read 1.50MB;
	 * this buffer is served as the full package.
	 */
	private final byte[] apk = new byte[1572864];

	@Before
	public void setUp() throws Exception {
		ServerStandIn.start();
		ServerStandIn.reset();
		HostExample.bindDownService();
		prefs = PaymentSharedPerferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The fixed seed gives the same package bytes on every run, so byte-for-byte comparisons
		// are repeatable.
		new Random(7).nextBytes(apk);
		ServerStandIn.file("/x.apk", apk);
		// "1" makes initial offer an update; the tests that expect no dialog override it with "0".
		ServerStandIn.set("status", "1");
		ServerStandIn.set("update_url", HOST + "/x.apk");
		// The announced size that the dialog's size text and the progress bar maximum are checked
		// against.
		ServerStandIn.set("apksize", String.valueOf(apk.length));
		// the answer carries every increment field: DownloadEventListener reads the history MD5 before any install
		ServerStandIn.set("increment.increment_history_apkmd5", "");
		ServerStandIn.set("increment.increment_filemd5", "");
	}

	@After
	public void tearDown() {
		PaymentCenterInstance.getInstance(activity).finish();
	}

	@Test
	public void fullUpdateDownloadsChecksAndInstallsTheApk() throws Exception {
		PaymentCenterDownLoadService svc = showUpdateDialog();
		assertTrue(svc.remindText.getText().toString().contains("下载1.50MB的更新包"));
		int title = svc.getPluginResourceId("string", "str_paycneter_update_title");
		assertEquals(svc.dialogView.getResources().getString(title), view(svc, "tv_paycenter_update_dialog_title").getText().toString());
		// Kept before the click so the final assertion checks the dialog that was actually shown.
		Dialog dialog = svc.dialog;

		svc.submitButton.performClick();
		Intent install = awaitInstall();
		// The install intent carries a file URI whose path is the saved package.
		File saved = new File(install.getData().getPath());
		assertEquals(new File(svc.downloadDir), saved.getParentFile());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// Both stored sizes equal the full length, recording that the whole package arrived.
		assertEquals(apk.length, prefs.getInteger(PaymentConstants.DOWN_SIZE, 0));
		assertEquals(apk.length, prefs.getInteger(PaymentConstants.FILE_SIZE, 0));
		// SDCARD_POSI holds the path of the file that was installed.
		assertEquals(saved, new File(prefs.getString(PaymentConstants.SDCARD_POSI, null)));
		assertEquals(apk.length, svc.progressBar.getMax());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noUpdateCountsActivationWithoutDialog() throws Exception {
		// "0" means no update, so neither a new service nor a dialog may appear.
		ServerStandIn.set("status", "0");
		// the hash of an older install stays in the preferences
		prefs.putString("FILE_MD5", "0123456789abcdef0123456789abcdef");
		// The static instance is compared after initial; the same reference shows no update
		// service was created.
		PaymentCenterDownLoadService before = PaymentCenterDownLoadService.instance;
		PaymentCenterInstance.getInstance(activity).initial("key", "游戏");
		waitFor(() -> requested("a", "statistical"));
		assertSame(before, PaymentCenterDownLoadService.instance);
		// The statistical request must carry the MD5 of the package file on disk, not the FILE_MD5
		// value stored above.
		assertTrue(requested("fileMd5", md5(Files.readAllBytes(new File(activity.getPackageResourcePath()).toPath()))));
	}

	@Test
	public void cancelStopsTheDownloadAndForcedUpdateCannotBeClosed() throws Exception {
		PaymentCenterDownLoadService svc = showUpdateDialog();
		Dialog dialog = svc.dialog;
		svc.submitButton.performClick();
		// Cancels while the download is running.
		view(svc, "btn_update_cancel").performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> requested("a", "statistical"));
		// The sleep and idle give a download that is still running time to finish and post an
		// install; none may start.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Every file left is shorter than the package, so the download stopped before completing.
		for (File f : new File(svc.downloadDir).listFiles()) {
			assertTrue(f.length() < apk.length);
		}

		// "1" makes the update forced: the text warns that cancelling exits the game, and a full
		// back press (down then up) must leave the dialog open.
		ServerStandIn.set("close_status", "1");
		svc = showUpdateDialog();
		assertTrue(svc.remindText.getText().toString().contains("选择取消将会退出游戏"));
		svc.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		svc.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(svc.dialog.isShowing());
	}

	@Test
	public void upgradeAndPauseAfterTheServiceIsClearedDoNothing() throws Exception {
		PaymentCenterDownLoadService svc = showUpdateDialog();
		// The center is finished before either button is used; the labels must still toggle
		// between upgrade and pause without an exception.
		PaymentCenterInstance.getInstance(activity).finish();
		svc.submitButton.performClick();
		assertEquals("暂停", svc.submitButton.getText().toString());
		svc.submitButton.performClick();
		assertEquals("升级", svc.submitButton.getText().toString());
	}

	@Test
	public void incrementalPatchIsMergedWhenTheInstalledApkMatches() throws Exception {
		File installed = new File(activity.getPackageResourcePath());
		byte[] oldApk = Files.readAllBytes(installed.toPath());
		// With the installed package L bytes long, the new one is L + 3000 bytes: bytes [L/2, L/2
		// + 3000) come from the random package, and the copy pads the tail with zeros.
		byte[] newApk = Arrays.copyOf(oldApk, oldApk.length + 3000);
		System.arraycopy(apk, 0, newApk, oldApk.length / 2, 3000);
		File newFile = new File(activity.getCacheDir(), "new.apk"), patchFile = new File(activity.getCacheDir(), "p.patch");
		Files.write(newFile.toPath(), newApk);
		// Needs the bsdiff tool on the PATH; exit code 0 means the patch file was written.
		assertEquals(0, new ProcessBuilder("bsdiff", installed.getPath(), newFile.getPath(), patchFile.getPath())
				.inheritIO().start().waitFor());
		byte[] patch = Files.readAllBytes(patchFile.toPath());
		ServerStandIn.file("/x.patch", patch);
		ServerStandIn.set("increment.is_increment", "1");
		// A history MD5 equal to the installed package's hash selects the patch instead of the
		// full package.
		ServerStandIn.set("increment.increment_history_apkmd5", md5(oldApk));
		ServerStandIn.set("increment.increment_download", HOST + "/x.patch");
		ServerStandIn.set("increment.increment_softsize", String.valueOf(patch.length));
		ServerStandIn.set("increment.increment_filemd5", md5(patch));

		PaymentCenterDownLoadService svc = showUpdateDialog();
		svc.submitButton.performClick();
		Intent install = awaitInstall();
		File merged = new File(install.getData().getPath());
		assertTrue(merged.getName().startsWith("newpatch_"));
		assertArrayEquals(newApk, Files.readAllBytes(merged.toPath()));
		// After merging, the remind text reports that the new package is being put together.
		assertEquals("正在合成新包...", svc.remindText.getText().toString());

	}

	@Test
	public void aPatchForAnotherBuildTakesTheFullPackage() throws Exception {
		ServerStandIn.set("increment.is_increment", "1");
		// The MD5 of the random package never matches the installed package, so the patch is
		// skipped.
		ServerStandIn.set("increment.increment_history_apkmd5", md5(apk));
		ServerStandIn.set("increment.increment_download", HOST + "/x.patch");
		ServerStandIn.set("increment.increment_softsize", "1000");
		PaymentCenterDownLoadService svc = showUpdateDialog();
		// The text still announces the full 1.50MB, not the 1000-byte patch size.
		assertTrue(svc.remindText.getText().toString().contains("下载1.50MB的更新包"));
		svc.submitButton.performClick();
		Intent install = awaitInstall();
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aDownloadCutOffEarlyOffersRetryWhichResumesTheFile() throws Exception {
		// a server that announces the whole APK, sends 1000 bytes and closes; a ranged request gets the rest
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("pay.example"));
		// Written on the server thread and read on the test thread.
		List<String> ranges = new CopyOnWriteArrayList<String>();
		Thread thread = new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket s = server.accept()) {
					int from = 0;
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
						if (h.startsWith("Range: bytes=")) {
							ranges.add(h);
							// Removing every non-digit from "Range: bytes=1000-" leaves 1000.
							from = Integer.parseInt(h.replaceAll("\\D", ""));
						}
					}
					// The first answer is 200 with Content-Length 1572864 but only 1000 bytes
					// before closing. The second is 206 with Content-Length 1572864 - 1000 =
					// 1571864 and the remaining bytes.
					s.getOutputStream().write(("HTTP/1.1 " + (from == 0 ? "200 OK" : "206 Partial Content")
							+ "\r\nContent-Length: " + (apk.length - from) + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
					s.getOutputStream().write(apk, from, from == 0 ? 1000 : apk.length - from);
				} catch (Exception e) {
					// Ends the thread, for example once server.close() makes accept throw.
					return;
				}
			}
		});
		thread.start();
		ServerStandIn.set("update_url", "http://pay.example:" + server.getLocalPort() + "/x.apk");
		PaymentCenterDownLoadService svc = showUpdateDialog();
		svc.submitButton.performClick();
		// The download comes up short, so the dialog shows the failure text and offers retry.
		waitFor(() -> "下载失败,请稍后重试".equals(svc.remindText.getText().toString()));
		assertEquals("重试", svc.submitButton.getText().toString());
		// peek leaves any started intent queued, so nothing can be missed here.
		assertNull(shadowOf(activity).peekNextStartedActivity());

		svc.submitButton.performClick();
		Intent install = awaitInstall();
		server.close();
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Only the retry sent a Range header, and it starts right after the 1000 bytes already
		// saved.
		assertEquals(Arrays.asList("Range: bytes=1000-"), ranges);
	}

	@Test
	public void initialWritesThePayChannelFile() throws Exception {
		ServerStandIn.set("status", "0");
		PaymentCenterInstance.getInstance(activity).initial("key", "游戏");
		File p = new File(Environment.getExternalStorageDirectory(), "system/android/option/p.dat");
		// Polls until the file has content, because the test cannot assume it is written by the
		// time initial returns.
		waitFor(() -> p.length() > 0);
		assertEquals(StringCipher.encode("pelvodex"), new String(Files.readAllBytes(p.toPath())));
	}

	private PaymentCenterDownLoadService showUpdateDialog() throws Exception {
		// A service left from an earlier call in the same test must not be mistaken for the new
		// one.
		PaymentCenterDownLoadService before = PaymentCenterDownLoadService.instance;
		PaymentCenterInstance.getInstance(activity).initial("key", "游戏");
		waitFor(() -> PaymentCenterDownLoadService.instance != before && PaymentCenterDownLoadService.instance != null
				&& PaymentCenterDownLoadService.instance.dialog != null && PaymentCenterDownLoadService.instance.dialog.isShowing());
		PaymentCenterDownLoadService svc = PaymentCenterDownLoadService.instance;
		assertEquals("升级", svc.submitButton.getText().toString());
		return svc;
	}

	private Intent awaitInstall() throws Exception {
		// Peeking first leaves the intent queued for getNextStartedActivity below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// After the looper is idled, no second start may appear: the installer is launched exactly
		// once.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		return install;
	}

	private static TextView view(PaymentCenterDownLoadService svc, String id) {
		// Resolves the id by name through the plugin's resources, not the app's R class.
		return svc.dialogView.findViewById(svc.getPluginResourceId("id", id));
	}

	private static boolean requested(String key, String value) {
		for (Map<String, String> r : ServerStandIn.requests()) {
			// Requests that lack the key give null, which never equals the value.
			if (value.equals(r.get(key))) {
				return true;
			}
		}
		return false;
	}

	private static String md5(byte[] data) throws Exception {
		// BigInteger(1, …) reads the digest as positive, and %032x pads with zeros, so a digest
		// whose first byte is 0x0a still yields 32 hex digits starting "0a".
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}
}
