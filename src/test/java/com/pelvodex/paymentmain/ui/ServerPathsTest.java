package com.pelvodex.paymentmain.ui;

import static com.pelvodex.paymentmain.ui.PluginInstallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.IAccountDao;
import com.pelvodex.paymentmain.business.PluginFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.onPluginListener;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.standin.ServerStandIn;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's network paths against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerPathsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final IAccountDao dao = AccountFactory.createFactory(app);
	private final PaymentSharedPerferenceUtil prefs = PaymentSharedPerferenceUtil.getInstance(app);

	@Before
	public void setUp() {
		// The server is started here and again in tearDown, because failuresReachTheCallers stops
		// it; the next test then finds it running.
		ServerStandIn.start();
		ServerStandIn.reset();
	}

	@After
	public void tearDown() {
		ServerStandIn.start();
		// These statics are set by initial, signIn and the failure test; resetting them keeps one
		// test's login, rate or flags from leaking into the next.
		PaymentConstants.NOW_LOGIN_USER = null;
		PaymentConstants.MMY_FORUM_IS_CAN_USE = false;
		PaymentConstants.MMY_FORUM_URL = "";
		PaymentConstants.PELVODEX_PAY_EXCHANGE_RATE = 0;
		PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = false;
	}

	/** Runs one request; its reply is [0], a failure (onFail(String)) is [1]. */
	public static AtomicReferenceArray<Object> call(Consumer<ResponseCallBack> request) throws Exception {
		// Slot 0 holds the reply and slot 1 the failure; the "fail " prefix makes even an empty or
		// null errMsg a non-null marker, so the wait below still ends.
		AtomicReferenceArray<Object> r = new AtomicReferenceArray<>(2);
		request.accept(new ResponseCallBack() {
			@Override
			public void onSuccess(Object object) {
				r.set(0, object);
			}

			@Override
			public void onFail(String errMsg) {
				r.set(1, "fail " + errMsg);
			}
		});
		// Callbacks may come from the SDK's worker threads, which is why an atomic array is used
		// and why this polls until either slot is set.
		waitFor(() -> r.get(0) != null || r.get(1) != null);
		return r;
	}

	/** Runs one request, checks the server got it with these parameters, returns the reply. */
	static Object sent(Consumer<ResponseCallBack> request, String... params) throws Exception {
		AtomicReferenceArray<Object> r = call(request);
		// params alternate key and value, so params[1] is the first value (e.g. "reg"); it serves
		// as the assertion message, and a failure text in slot 1 fails the test here.
		assertNull(params[1], r.get(1));
		// Passes if any recorded request matches every pair; earlier requests count too, so the
		// second sendPhoneVerifyCode check is met even by the first one.
		assertTrue(params[1] + " not received", ServerStandIn.requests().stream().anyMatch(m -> {
			for (int i = 0; i < params.length; i += 2) {
				// An odd number of params would index past the end here.
				if (!params[i + 1].equals(m.get(params[i]))) {
					return false;
				}
			}
			return true;
		}));
		return r.get(0);
	}

	private JSONObject signIn(String name, String pass) throws Exception {
		sent(cb -> dao.regist(name, pass, "", cb), "a", "reg", "xname", name);
		// The login reply must hold uid and session, which are copied into the user made current
		// below.
		JSONObject in = (JSONObject) sent(cb -> dao.login(name, pass, cb), "a", "login", "xpass", pass);
		UserBean user = new UserBean();
		user.setUid(in.getString("uid"));
		user.setName(name);
		user.setPass(pass);
		user.setSession(in.getString("session"));
		user.setUserType("normal");
		user.setLoginType("loginin");
		PaymentConstants.NOW_LOGIN_USER = user;
		return in;
	}

	@Test
	public void initialGetsTheUpdateCheckAndForumAnswers() throws Exception {
		ServerStandIn.set("coin_rate", "12.5");
		ServerStandIn.set("can_find_pass", "1");
		ServerStandIn.set("bbs_url", "http://pay.example/bbs");
		// Clearing the key first lets the final assertion prove the update check wrote a new one.
		prefs.putString("coin_pri_key", "");
		PaymentConstants.PELVODEX_PAY_EXCHANGE_RATE = 0;
		PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = false;
		PaymentCenterInstance.getInstance(app).initial("appkey", "app");
		// the update check sets the rate, the key, then the flag (last): wait for all of them
		waitFor(() -> PaymentConstants.PELVODEX_PAY_EXCHANGE_RATE == 12.5 && PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE
			&& "http://pay.example/bbs".equals(PaymentConstants.MMY_FORUM_URL));
		assertFalse(prefs.getString("coin_pri_key", "").isEmpty());
	}

	@Test
	public void remainingAccountCallsReachTheirEndpoints() throws Exception {
		prefs.putString("coin_pri_key", "");
		// Running the increment update check directly and waiting for coin_pri_key ensures the key
		// exists before any account call runs.
		RequestFactory.createRequestFactory().request(app, PaymentServerInterface.PELVODEX_PAY_INCREMENT_UPDATE,
			new String[] {"a"}, new String[] {"increment"}, new CheckUpdateCallBack(PaymentCenterInstance.getInstance(app)));
		waitFor(() -> !prefs.getString("coin_pri_key", "").isEmpty());
		ServerStandIn.set("verify_code", "246810");
		ServerStandIn.set("card.C1", "30");
		String uid = signIn("bob", "pw1").getString("uid");
		String phone = "13800000000";

		sent(cb -> dao.checkUserName("carol", cb), "a", "checkup", "xname", "carol");
		sent(dao::autoRegist, "a", "randreg");
		sent(cb -> dao.validLogin("bob", "pw1", cb), "a", "login", "xname", "bob");
		sent(cb -> dao.requestValidCode(uid, phone, cb), "a", "sendPhoneVerifyCode", "uid", uid, "dirt", phone);
		sent(cb -> dao.bindPhoneWithValidCode(uid, phone, "246810", cb),
			"a", "bindphone", "phone", phone, "vercode", "246810");
		sent(cb -> dao.requestValidCode(uid, phone, cb), "a", "sendPhoneVerifyCode");
		sent(cb -> dao.releasePhoneWithValidCode(uid, phone, "246810", cb), "a", "unBindPhone", "phone", phone);
		sent(cb -> dao.setPhoneNumber(uid, "bob", "13900000000", cb), "a", "manage", "xuid", uid, "xphone", "13900000000");
		sent(cb -> dao.updatePassword(uid, "pw1", "pw2", cb), "a", "manage", "xoldpass", "pw1", "xpass", "pw2");
		// Beyond reaching the endpoint, the completeInfo reply itself must report completeCode
		// "success".
		Object info = sent(cb -> dao.completeInfo("bob", "pw2", "pw3", "", "", cb), "a", "manage", "xpass", "pw3");
		assertEquals("success", ((JSONObject) info).get("completeCode"));
		sent(dao::getFAQuestions, "a", PaymentServerInterface.PELVODEX_PAY_USER_FAQS_URL);
		sent(dao::getInfoAboutUs, "a", PaymentServerInterface.PELVODEX_PAY_USER_ABOUT_US_URL);
		sent(cb -> dao.getFineGame(uid, "2", "2", cb), "a", "goodgame", "page", "2");
		sent(cb -> dao.getUserCenterUrl("31", "appkey", "imei", cb), "a", "mumayiurls");
		sent(cb -> dao.sendFQSToServer(uid, "hello", 0, "12345", cb), "a", "sdkFeedback", "content", "hello", "qq", "12345");
		// The card endpoint is matched by its path rather than by an "a" action.
		sent(cb -> dao.sendInfoToServer("", "", "C1", cb), "_path", "/user/card.php", "cardpass", "C1");
		sent(cb -> dao.updateStatistics(app, cb), "a", "upstatistical", "versionCode", PaymentConstants.SDK_VERSIONCODE);
		sent(cb -> dao.addMayiCoint(uid, "12", "o1", cb), "a", "addcoin", "uid", uid, "orderId", "o1");
		sent(cb -> dao.mayiCardCharge(uid, "C1", cb), "a", "cardcharge", "card_pass", "C1");
		sent(cb -> dao.payMayiCoint(uid, "40", "pw3", "6.0", "gem", "desc", "o2", cb),
			"a", "usecoin", "use_coin", "40", "productName", "gem");
		sent(cb -> dao.getChargeRecord(uid, "", "0", "10", cb), "a", PaymentServerInterface.PELVODEX_PAY_USER_CHARGE_RECORD);
		sent(cb -> dao.getPayRecord(uid, "", "0", "10", cb), "a", PaymentServerInterface.PELVODEX_PAY_USER_PAY_RECORD);
	}

	@Test
	public void failuresReachTheCallers() throws Exception {
		AtomicReference<String> plugin = new AtomicReference<>();
		String missing = "http://pay.example/plugins/Missing.apk";
		PluginFactory.createPluginFactory(app).downLoadPlugin(missing, new onPluginListener() {
			@Override
			public void onSuccess() {
				plugin.set("success");
			}

			@Override
			public void onFail() {
				plugin.set("fail");
			}
		});
		waitFor(() -> plugin.get() != null);
		assertEquals("fail", plugin.get());

		// no server: AccountBiz's String failure reaches LogoutCallBack's onFail(Object),
		// the transport's failure reaches an AccountBiz caller's onFail(String)
		PaymentConstants.NOW_LOGIN_USER = new UserBean();
		ServerStandIn.stop();
		// loginOut takes an Activity, so a real one is built and set up through Robolectric.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicReference<Object> ui = new AtomicReference<>();
		PaymentUsercenterContro.getInstance(act).loginOut(act, "alice", new ResponseCallBack() {
			@Override
			public void onSuccess(Object object) {
				ui.set("success");
			}

			@Override
			public void onFail(Object object) {
				ui.set("fail " + object);
			}
		});
		// The login starts while loginOut is still pending; both must fail because the server is
		// stopped.
		AtomicReferenceArray<Object> biz = call(cb -> dao.login("alice", "pw", cb));
		waitFor(() -> ui.get() != null);
		assertTrue(String.valueOf(ui.get()).startsWith("fail"));
		// Slot 0 must stay empty, showing the transport failure went only to onFail(String).
		assertNull(biz.get(0));
		assertTrue(String.valueOf(biz.get(1)).startsWith("fail"));
	}
}
