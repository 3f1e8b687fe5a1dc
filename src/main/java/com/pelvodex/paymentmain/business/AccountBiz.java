/*
 * Runs the account and payment requests for the signed-in user. Each request method builds
 * matching arrays of parameter names and values, passes them with a server URL to one shared
 * RequestSender, and hands the asynchronous result to the caller's ResponseCallBack. The coin
 * requests first encrypt every name and value with a ParamCipher whose key is read from shared
 * preferences. When the server confirms an account change, completeSuccess updates both the given
 * UserBean and the global PaymentConstants.NOW_LOGIN_USER, broadcasts the new details and stores
 * the user through the data controller. All shared state is held in static fields that getInstance
 * fills, so getInstance(Context) must run before any other method.
 */
package com.pelvodex.paymentmain.business;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentmain.dao.DaoFactory;
import com.pelvodex.paymentmain.dao.HttpRequestFactory;
import com.pelvodex.paymentmain.dao.RequestSender;
import com.pelvodex.paymentmain.dao.UserDao;
import com.pelvodex.paymentmain.util.ParamCipher;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.vo.UserBean;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose collaborators are static. Every instance method reads the context and sender
 * that the latest getInstance call left in place.
 */
public class AccountBiz implements IAccountDao {
	/**
	 * Created lazily on the first getInstance call and returned by every later call.
	 */
	private static AccountBiz instance = null;
	/**
	 * Replaced on every getInstance call, not only the first. Later requests, broadcasts and local
	 * lookups all use whichever context was passed most recently.
	 */
	static Context context = null;
	/**
	 * Built once, on the first getInstance call, by DaoFactory.create with type 0.
	 */
	static UserDao userDbDao = null;
	/**
	 * Sender used by every network method in this class. It is null until getInstance has run.
	 */
	private static RequestSender httpRequest = null;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private AccountBiz() {

	}

	/**
	 * 帐号修改成功后的操作
	 * 
	 */
	final void completeSuccess(String newUsername,String newPass, String newPhone, UserBean user) {

		// A null or empty phone leaves the stored phone as it is. This is why
		// releasePhoneWithValidCode clears the phone on the user itself before calling here with
		// "".
		if (newPhone != null && !"".equals(newPhone)) {
			user.setPhone(newPhone);
			PaymentConstants.NOW_LOGIN_USER.setPhone(newPhone);
		}
		// Any non-empty password sets the user type to "normal" and overwrites the name, even if
		// the password has not changed. For example, bindPhoneWithValidCode passes the user's
		// current password, so a user with a stored password also gets type "normal".
		if (newPass != null && !newPass.equals("")) {
			user.setUserType("normal");
			user.setPass(newPass);
			user.setName(newUsername);
			
			PaymentConstants.NOW_LOGIN_USER.setUserType("normal");
			PaymentConstants.NOW_LOGIN_USER.setName(newUsername);
			PaymentConstants.NOW_LOGIN_USER.setPass(newPass);
			
			PaymentLog.getInstance().d("修改帐号名>> uname:"+newUsername+"   uid:"+user.getUid());
		}
		// The broadcast is built after the updates above, so it carries the new phone, name and
		// type. The userpass extra is newPass exactly as passed, which may be "" or null.
		Intent updateAction = new Intent();
		updateAction.putExtra("phone", user.getPhone());
		updateAction.setAction("com.pelvodex.paycenter.updateuser");
		updateAction.putExtra("pkgname", context.getPackageName());
		updateAction.putExtra("username", user.getName());
		updateAction.putExtra("logintype", user.getLoginType());
		updateAction.putExtra("usertype", user.getUserType());
		updateAction.putExtra("uid", user.getUid());
		updateAction.putExtra("userpass", newPass);
		// Only receivers that hold this permission get the broadcast.
		context.sendBroadcast(updateAction, "com.pelvodex.paycenter.permission.USER");
		// Stores the updated bean through the data controller that UserDataFactory creates for the
		// shared context, passing the argument 6 as given.
		UserDataFactory.createDataControllerFactory(context).updateUser(user, 6);
	}

	/**
	 * Each call stores the given context, then creates the instance, the DAO and the sender only
	 * if they are still null.
	 */
	public static AccountBiz getInstance(Context context) {
		AccountBiz.context = context;
		if (instance == null) {
			instance = new AccountBiz();
		}
		if (userDbDao == null) {
			userDbDao = DaoFactory.create(0, context);
		}
		if (httpRequest == null) {
			httpRequest = HttpRequestFactory.getHttpReqest();
		}
		return instance;
	}

	/**
	 * 完善信息是否成功
	 */
	final void testCompleteIsSuccess(String uname, String pass, String newpass,String phone, JSONObject jsonObject,
			final ResponseCallBack callBack) {
		// Response object for the phone-only branch. The login callbacks below build their own
		// objects.
		JSONObject json = new JSONObject();
		// Handles the case where the server did not report success, no new password was sent and
		// the phone is 11 characters after trimming. The result is reported as failed with the
		// server's message, and no login check is made. If the response has no "message" key,
		// getString throws, and the error goes to onFail.
		if(jsonObject!=null&&newpass==null&&phone!=null&&phone.trim().length()==11){
			PaymentLog.getInstance().d("完善信息失败，因为是只修改手机号，所以不做登录验证操作。");
			try {
				
				json.put("completeCode", "failed");
				
				String message = jsonObject.getString("message");
				json.put("message", message);
				callBack.onSuccess(json);
			} catch (Exception e) {
				PaymentLog.getInstance().E("AccountBiz", e);
				callBack.onFail(e.getMessage());
			}
			return;
		}
		// When a new password was sent, a test login with it decides which data goes back to the
		// caller.
		if(newpass!=null){//如果密码有修改
			//用新密码和当前用户名测试登录
			String usepass = newpass;
			// usepass falls back to the old password only when it equals the new one, so the test
			// login always uses the new password's text.
			if(newpass==null||newpass.equals(pass)){
				usepass = pass;
			}
			// Logs in with the name from NOW_LOGIN_USER, not with the uname argument.
			login(PaymentConstants.NOW_LOGIN_USER.getName(), usepass, new ResponseCallBack() {
				
				@Override
				public void onSuccess(Object object) {
					PaymentLog.getInstance().d("完善信息失败，因为登陆成功，客户端让用户的刷新信息和账号界面。");
					try {
						// Reuses the login response and marks it failed. A response that is not a
						// JSONObject causes a ClassCastException, which is caught and reported
						// through onFail.
						JSONObject json =(JSONObject) object;
						json.put("completeCode", "failed");
						callBack.onSuccess(json);
					} catch (Exception e) {
						PaymentLog.getInstance().E("AccountBiz", e);
						callBack.onFail(e.getMessage());
					}
					
					
				}
				
				@Override
				public void onFail(String errMsg) {
					// When the test login fails, the message is taken from the locally stored
					// accounts instead. Every account stored under the current name is scanned for
					// one whose uid matches the current user.
					PaymentLog.getInstance().d("完善信息失败，因为也登陆失败，以下是本地的再验证，让用户的刷新信息和账号界面。");
					String uid = PaymentConstants.NOW_LOGIN_USER.getUid();
					JSONObject json = new JSONObject(); 
					PaymentLog.getInstance().d("修改数据库"+PaymentConstants.NOW_LOGIN_USER);
					List<UserBean> inUserList = UserDataFactory.createDataControllerFactory(context).getAllAccout(PaymentConstants.NOW_LOGIN_USER.getName());
					if(inUserList != null && inUserList.size() > 0){
						for(UserBean user : inUserList){
							PaymentLog.getInstance().d("修改数据库 for>>"+user);
							if(user != null){
								if(user.getUid() != null && user.getUid().equals(uid)){
									String msg = user.getMsg();
									if(msg != null && !"".equals(msg.trim())){
										try {
											json.put("message", msg);
										} catch (JSONException e) {
											PaymentLog.getInstance().E("AccountBiz", e);
										}
									}
									// Stops at the first account with a matching uid, whether or
									// not its msg was blank.
									break;
								}
							}
						}
					}
					// This path still ends in onSuccess, so callers must check completeCode rather
					// than which callback fires.
					try {
						json.put("completeCode", "failed");
						callBack.onSuccess(json);
					} catch (Exception e) {
						PaymentLog.getInstance().E("AccountBiz", e);
						callBack.onFail(e.getMessage());
					}
				}
			});
		}else{
			// No new password and not the phone-only case: the server response is passed on
			// unchanged, even when it is null.
			callBack.onSuccess(jsonObject);
		}
	}
	
	
	
	@Override
	public void addMayiCoint(String uid, String addCointNum,String orderId,
			final ResponseCallBack callback) {
		// The cipher key comes from shared preferences under "coin_pri_key". Both names and values
		// are encrypted with it, so the server sees no plain parameter names.
		String priKey = PaymentSharedPerferenceUtil.getInstance(context).getString("coin_pri_key", "");
		ParamCipher cipher = new ParamCipher(priKey);
		String[] params = null;
		String[] values = null;
		try {
			
			params = new String[] { 
					cipher.encrypt("a"), 
					cipher.encrypt("uid"), 
					cipher.encrypt("add_coin"),
					cipher.encrypt("orderId")
					};

			values = new String[] { 
					cipher.encrypt(PaymentServerInterface.PELVODEX_PAY_CHARGE_MAYI_COIN),
					cipher.encrypt(PaymentConstants.NOW_LOGIN_USER.getUid()),
					cipher.encrypt(addCointNum),
					cipher.encrypt(orderId)
					};
		} catch (Exception e) {
			// The error is only logged here, so the request below still goes out with whatever the
			// arrays hold, possibly null.
			PaymentLog.getInstance().E("AccountBiz", e);
		}

		// Fixed coin endpoint, shared with getMayiCoint, mayiCardCharge and payMayiCoint.
		httpRequest.request(context, "https://pay.example/?s=Index/processcoin",
				params, values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						callback.onSuccess(object);
					}

					@Override
					public void onFail(String errMsg) {
						PaymentLog.getInstance().E("AccountBiz>>addMayiCoint",
								errMsg);
						callback.onFail(errMsg);
					}
				});
	}

	/**
	 * 自动注册
	 */
	@Override
	public void autoRegist(final ResponseCallBack callback) {
		// Device identifiers and the app version code go with each anonymous registration,
		// together with the "randreg" action.
		String imei = PaymentDevice.getImei(context);
		String mac = PaymentDevice.getWlanMacAddress(context);
		String version = PaymentDevice.getVersionCode(context);
		String[] params = new String[] { "a", "ximei", "xwifimac",
				"xversioncode", "token", "xequipment",
				"xappkey",
				"channelId" };
		// Values line up with params by index. token and xequipment are sent as empty strings.
		String[] values = new String[] { "randreg", imei, mac, version, "",
				"", PaymentConstants.MMY_APPKEY,
				PaymentDevice.getChanelFromXml(context) };
		httpRequest.request(context,
				PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, params,
				values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						callback.onSuccess(object);
					}

					@Override
					public void onFail(String errMsg) {
						callback.onFail(errMsg);
					}
				});
	}

	@Override
	public void bindPhoneWithValidCode(final String uid, final String phoneNum, String validCode, final ResponseCallBack callBack) {
		// The current user is captured as final so the callback below updates the same bean that
		// the request was built from.
		final UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String userPass = user.getPass();
		try {
			// Decoding and then re-encoding normalises the stored password before it is sent. If
			// decoding throws, the stored value is sent as it is.
			userPass = ParamCipher.decode(userPass);
			userPass = ParamCipher.encode(userPass);
		} catch (Exception e) {
			userPass = user.getPass();
		}
		String[] params = { "a", "uid", "phone", "vercode", "pwd" };
		String[] values = { "bindphone", uid, phoneNum, validCode, userPass};
		httpRequest.request(context, PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object object) {
				try {
					((JSONObject) object).put("phone", phoneNum);
					completeSuccess(user.getName(),user.getPass(), phoneNum, user);
					callBack.onSuccess(object);
				} catch (Exception e) {
					PaymentLog.getInstance().E("AccountBiz", e);
					callBack.onFail(e.getMessage());
				}
			}
			@Override
			public void onFail(String errMsg) {
				callBack.onFail(errMsg);
			}
		});
	}

	/**
	 * 检测用户名
	 * 
	 * @param username
	 * @param callback
	 */
	@Override
	public void checkUserName(String username, final ResponseCallBack callback) {
		// Sends the "checkup" action with the candidate name, the user type constant and the
		// device identifiers.
		String imei = PaymentDevice.getImei(context);
		String mac = PaymentDevice.getWlanMacAddress(context);
		String version = PaymentDevice.getVersionCode(context);
		String[] params = new String[] { "a", "xname", "xpn", "ximei",
				"xwifimac", "xversioncode", "token" ,"xappkey",
				"channelId"};
		String[] values = new String[] { "checkup", username,
				PaymentConstants.USER_TYPE, imei, mac, version, "",PaymentConstants.MMY_APPKEY,
				PaymentDevice.getChanelFromXml(context) };
		httpRequest.request(context,PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	/**
	 * 完善用户信息
	 */
	@Override
	public void completeInfo(String oldUsername, final String oldPass,
			String newPass, String oldPhone, String newPhone,
			final ResponseCallBack callback) {
		String imei = PaymentDevice.getImei(context);
		String mac = PaymentDevice.getWlanMacAddress(context);
		String version = PaymentDevice.getVersionCode(context);
		String[] params = new String[] { "a", "xuid", "xname", "xoldpass",
				"xpass", "xphone", "ximei", "xpn", "xwifimac", "xversioncode",
				"token", "xequipment",
				"xappkey",
				"channelId" };
		// The phone is sent only when it is non-empty and differs from oldPhone. Otherwise it is
		// sent as null.
		String phone = null;
		if(newPhone != null && !newPhone.equals("") && !newPhone.equals(oldPhone)){
			phone = newPhone;
		}
		// The uid comes from NOW_LOGIN_USER and the xname slot is null, so the old name is not
		// part of the request.
		String[] values = new String[] { "manage",PaymentConstants.NOW_LOGIN_USER.getUid(),
				null, oldPass, newPass, phone, imei, PaymentConstants.USER_TYPE, mac,
				version, "","",
				PaymentConstants.MMY_APPKEY,
				PaymentDevice.getChanelFromXml(context)};
		httpRequest.request(context,
				PaymentServerInterface.PAYCENTER_COMPLETEINFO, params, values,
				new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						// Only a completeCode of "success" counts as done. completeSuccess then
						// stores oldUsername as the name, with newPass and newPhone.
						if ("success".equals(((JSONObject) object).optString("completeCode"))) {
							completeSuccess(oldUsername, newPass, newPhone, PaymentConstants.NOW_LOGIN_USER);
							callback.onSuccess(object);
							return;
						}
						// Any other completeCode is passed to testCompleteIsSuccess, which uses
						// the raw newPhone and may still report onSuccess with completeCode
						// "failed".
						testCompleteIsSuccess(oldUsername, oldPass, newPass, newPhone, (JSONObject) object, callback);
					}

					@Override
					public void onFail(String errMsg) {
						callback.onFail(errMsg);
					}
				});
	}

	/**
	 * The return value is always null. The records arrive only through the callback.
	 */
	@Override
	public List getChargeRecord(String uid, String type, String start,
			String limit, final ResponseCallBack callback) {
		System.out.println("uid:"+uid);
		String[] params = null;
		String[] values = null;
		try {
			// The limit argument is sent under the parameter name "offset".
			params = new String[] {"a", "uid", "type", "start", "offset" };
			values = new String[] {PaymentServerInterface.PELVODEX_PAY_USER_CHARGE_RECORD,uid,type,start,limit};
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}
		httpRequest.request(context,PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
		return null;
	}

	@Override
	public void getFAQuestions(final ResponseCallBack callback) {
		String[] params = null;
		String[] values = null;
		try {
			// The action is the only parameter, and its value is a constant from
			// PaymentServerInterface.
			params = new String[] {"a"};
			values = new String[] {PaymentServerInterface.PELVODEX_PAY_USER_FAQS_URL};
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}

		httpRequest.request(context,PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	@Override
	public void getFineGame(String uid, String pageSize, String page,
			final ResponseCallBack callback) {
		String priKey = PaymentSharedPerferenceUtil.getInstance(context).getString("coin_pri_key", "");
		new ParamCipher(priKey);
		String[] params = null;
		String[] values = null;
		try {
			// These paging parameters are sent as plain text, unlike the coin calls.
			params = new String[] { 
					"a", "pagesize", "page"};
			values = new String[] { 
				    "goodgame", pageSize, page};
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}
		httpRequest.request(context,PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	@Override
	public void getInfoAboutUs(final ResponseCallBack callback) {
		String[] params = null;
		String[] values = null;
		try {
			// As in getFAQuestions, the single action parameter chooses what the shared base URL
			// returns.
			params = new String[] {"a"};
			values = new String[] {PaymentServerInterface.PELVODEX_PAY_USER_ABOUT_US_URL};
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}

		httpRequest.request(context,PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	@Override
	public void getMayiCoint(String uid, final ResponseCallBack callback) {
		// Same encryption scheme as addMayiCoint. Here, though, the uid argument is sent rather
		// than NOW_LOGIN_USER's uid.
		String priKey = PaymentSharedPerferenceUtil.getInstance(context).getString("coin_pri_key", "");
		ParamCipher cipher = new ParamCipher(priKey);
		System.out.println(
				"mayiCointUrl:" + PaymentServerInterface.PELVODEX_PAY_GET_MAYI_COIN);
		String[] params = null;
		String[] values = null;
		try {
			params = new String[] { cipher.encrypt("a"),
					cipher.encrypt("uid"), };
			values = new String[] {
					cipher.encrypt(PaymentServerInterface.PELVODEX_PAY_GET_MAYI_COIN),
					cipher.encrypt(uid) };
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}

		httpRequest.request(context, "https://pay.example/?s=Index/processcoin",
				params, values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						callback.onSuccess(object);
					}

					@Override
					public void onFail(String errMsg) {
						PaymentLog.getInstance().E(
								"AccountBiz>>getMayiCoint", errMsg);
						callback.onFail(errMsg);
					}
				});
	}

	@Override
	public void getPayRecord(String uid, String type, String start, String offset,
			final ResponseCallBack callback) {
		String[] params = null;
		String[] values = null;
		try {
			// Same paging parameters as getChargeRecord, but with the pay-record action.
			params = new String[] {"a", "uid", "type","start","offset"};
			values = new String[] {PaymentServerInterface.PELVODEX_PAY_USER_PAY_RECORD,uid,type,start,offset};
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}
		httpRequest.request(context,PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	@Override
	public void getUserCenterUrl(String version, String appKey, String imei,
			final ResponseCallBack callback) {
		final UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String[] params = new String[] { "a"};
		// Sends only the action. The server's response goes back to the caller unchanged.
		String[] values = new String[] { "mumayiurls" };
		httpRequest.request(context, PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}
			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	/**
	 * 登录
	 */
	@Override
	public void login(String username, final String password,
			final ResponseCallBack callback) {
		// The password goes to the server as given. Whoever calls this decides how it is encoded.
		String imei = PaymentDevice.getImei(context);
		String mac = PaymentDevice.getWlanMacAddress(context);
		String version = PaymentDevice.getVersionCode(context);
		String[] params = new String[] { "a", "xname", "xpass", "ximei", "xpn",
				"xwifimac", "xversioncode", "token",
				"xequipment",
				"xappkey",
				"channelId" };
		// token and xequipment are sent as empty strings, matching regist and completeInfo.
		String[] values = new String[] { "login", username, password, imei,
				PaymentConstants.USER_TYPE, mac, version, "","",
				PaymentConstants.MMY_APPKEY,
				PaymentDevice.getChanelFromXml(context) };
		httpRequest.request(context,PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	/**
	 * 登出
	 * 
	 * @param session
	 * @param callback
	 */
	@Override
	public void loginOut(String session, final ResponseCallBack callback) {
		String imei = PaymentDevice.getImei(context);
		String mac = PaymentDevice.getWlanMacAddress(context);
		String version = PaymentDevice.getVersionCode(context);
		// The session argument is always replaced by the current user's session before it is sent.
		session = PaymentConstants.NOW_LOGIN_USER.getSession();
		String[] params = new String[] { "a", "xsession", "ximei", "xwifimac", "xversioncode",
				"token", "xappkey" , "channelId"};
		String[] values = new String[] { "loginout", session, imei, mac,
				version, "", PaymentConstants.MMY_APPKEY,PaymentDevice.getChanelFromXml(context)};

		httpRequest.request(context,PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, params,values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				
				PaymentLog.getInstance().d("退出成功");
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				PaymentLog.getInstance().d("退出失败");
				callback.onFail(errMsg);
			}
		});
	}

	/**
	 * Returns the MD5 digest of the platform-default bytes of pass as 32 lowercase hex characters.
	 * The signum 1 keeps the BigInteger non-negative, and %032x keeps leading zeros, so a digest
	 * whose first byte is 0x0a starts with "0a". On any exception, including a null pass, the
	 * input is returned as it was.
	 */
	public String makeMD5(String pass) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pass.getBytes());
			BigInteger bi = new BigInteger(1, md.digest());
			pass = String.format("%032x", bi);
			System.err.println(pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pass;
	}

	
	@Override
	public void mayiCardCharge(String uid, String cardPass,
			final ResponseCallBack callback) {
		String priKey = PaymentSharedPerferenceUtil.getInstance(context).getString("coin_pri_key", "");
		ParamCipher cipher = new ParamCipher(priKey);
		String[] params = null;
		String[] values = null;
		// Encrypted like the other coin calls. The uid value comes from NOW_LOGIN_USER.
		try {
			params = new String[] { 
					cipher.encrypt("a"),
					cipher.encrypt("uid"),
					cipher.encrypt("card_pass")
					};
			System.out.println(PaymentServerInterface.PELVODEX_PAY_CARD_CHARGE +","+ PaymentConstants.NOW_LOGIN_USER.getUid());
			values = new String[] { 
					cipher.encrypt(PaymentServerInterface.PELVODEX_PAY_CARD_CHARGE),
					cipher.encrypt(PaymentConstants.NOW_LOGIN_USER.getUid()),
					cipher.encrypt(cardPass)
					};
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}

		httpRequest.request(context, "https://pay.example/?s=Index/processcoin", params, values,new ResponseCallBack() {

					

					@Override
					public void onSuccess(Object object) {
						callback.onSuccess(object);
					}

					@Override
					public void onFail(String errMsg) {
						PaymentLog.getInstance().E("AccountBiz>>cardCharge", errMsg);
						callback.onFail(errMsg);
					}
				});
	}

	@Override
	public void payMayiCoint(String uid, String useCoinNum, String payPass,
			String productPrice, String productName, String productDesc, String orderId,ResponseCallBack callback) {
		String priKey = PaymentSharedPerferenceUtil.getInstance(context).getString("coin_pri_key", "");
		ParamCipher cipher = new ParamCipher(priKey);
		String[] params = null;
		String[] values = null;
		try {
			// Eight names and their matching values are encrypted in the same order, so indexes
			// must stay aligned when a field is added.
			params = new String[] { 
					cipher.encrypt("a"), 
					cipher.encrypt("uid"), 
					cipher.encrypt("use_coin"),
					cipher.encrypt("pay_pass"),
					cipher.encrypt("productName"),
					cipher.encrypt("productDesc"),
					cipher.encrypt("productPrice"),
					cipher.encrypt("orderId")
					};

			values = new String[] { 
					cipher.encrypt(PaymentServerInterface.PELVODEX_PAY_USE_MAYI_COIN),
					cipher.encrypt(uid),
					cipher.encrypt(useCoinNum),
					cipher.encrypt(payPass),
					cipher.encrypt(productName),
					cipher.encrypt(productDesc),
					cipher.encrypt(productPrice),
					cipher.encrypt(orderId)
					};
		} catch (Exception e) {
			// Unlike the other coin calls, an encryption failure is reported to the caller and
			// nothing is sent.
			PaymentLog.getInstance().E("AccountBiz", e);
			callback.onFail(e.getMessage());
			return;
		}
		httpRequest.request(context, "https://pay.example/?s=Index/processcoin", params, values,  new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						callback.onSuccess(object);
					}

					@Override
					public void onFail(String errMsg) {
						PaymentLog.getInstance().E(
								"AccountBiz>>useMayiCoint", errMsg);
						callback.onFail(errMsg);
					}
				});
	}

	/**
	 * 注册
	 */
	@Override
	public void regist(String username, final String password, String phone,
			final ResponseCallBack callback) {
		String imei = PaymentDevice.getImei(context);
		String mac = PaymentDevice.getWlanMacAddress(context);
		String version = PaymentDevice.getVersionCode(context);
		// Registration sends the name, password and phone as given, with the "reg" action and the
		// device identifiers.
		String[] params = new String[] { "a", "xname", "xpass", "xphone",
				"xpn", "ximei", "xwifimac", "xversioncode", "token",
				"xequipment",
				"xappkey",
				"channelId" };
		String[] values = new String[] { "reg", username, password, phone,
				PaymentConstants.USER_TYPE, imei, mac, version, "", "",
				PaymentConstants.MMY_APPKEY,
				PaymentDevice.getChanelFromXml(context) };
		httpRequest.request(context,PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, params,values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				PaymentLog.getInstance().d("完成注册");
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	@Override
	public void releasePhoneWithValidCode(String uid, final String phoneNum, String validCode, final ResponseCallBack callBack) {
		final UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String userPass = user.getPass();
		try {
			userPass = ParamCipher.decode(userPass);
			userPass = ParamCipher.encode(userPass);
		} catch (Exception e) {
			// The password is normalised before the unbind request, the same way as in
			// bindPhoneWithValidCode.
			userPass = user.getPass();//密码有可能不是加密的
		}
		String[] params = { "a", "uid", "phone", "vercode", "pwd" };
		String[] values = { "unBindPhone", uid, phoneNum, validCode, userPass};
		httpRequest.request(context, PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						try {
							// The phone is cleared here because completeSuccess ignores an empty
							// phone. After this, the broadcast and the stored record show no
							// phone.
							user.setPhone("");
							completeSuccess(user.getName(),user.getPass(),"", user);
							callBack.onSuccess(object);
						} catch (Exception e) {
							PaymentLog.getInstance().E("AccountBiz", e);
							callBack.onFail(e.getMessage());
						}
					}
					@Override
					public void onFail(String errMsg) {
						callBack.onFail(errMsg);
					}
				});
	}

	@Override
	public void requestValidCode(String uid, String phoneNum,
			final ResponseCallBack callBack) {
		final UserBean user = PaymentConstants.NOW_LOGIN_USER;
		
		String[] params = { "a", "uid", "dirt" };
		// The uid comes from the current user, and the phone is sent under the parameter name
		// "dirt".
		String[] values = { "sendPhoneVerifyCode", user.getUid(), phoneNum};
		httpRequest.request(context, PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, params, values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						
						callBack.onSuccess(object);
						
					}

					@Override
					public void onFail(String errMsg) {
						callBack.onFail(errMsg);
					}
				});
	}

	@Override
	public void sendFQSToServer(String uid, String content, int contactType,
			String contact, final ResponseCallBack callBack) {
		
		String type = "";
		// contactType picks the parameter name for the contact: 0 gives "qq", 1 "phone" and 2
		// "email". For example, contactType 1 sends the contact as "phone". Any other value leaves
		// the name as "", so the contact is sent under an empty name.
		if(contactType == 0){
			type = "qq";
		}else if(contactType == 1){
			type = "phone";
		}else if(contactType == 2){
			type = "email";
		}
		String[] params = { "a", "uid", "appkey", "content", type};
		String[] values = { "sdkFeedback", uid, PaymentConstants.MMY_APPKEY, content, contact};
		
		httpRequest.request(context, PaymentServerInterface.PELVODEX_PAY_SEND_FQS_TO_SERVER, params, values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						
						callBack.onSuccess(object);
						
					}

					@Override
					public void onFail(String errMsg) {
						callBack.onFail(errMsg);
					}
				});
	}

	@Override
	public void sendInfoToServer(String serverUrl, String email, String cardPass,
			final ResponseCallBack callback) {
		System.out.println("开始发送：");
		// Only the card pass is sent, to a fixed card-info URL.
		String[] params = { "cardpass"};
		String[] values = { cardPass };
		httpRequest.request(context, PaymentServerInterface.PELVODEX_PAY_GET_INFO_FROM_MAYI_CARD, params, values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						callback.onSuccess(object);
					}

					@Override
					public void onFail(String errMsg) {
						callback.onFail(errMsg);
					}
				});
	}

	@Override
	public void setPhoneNumber(String uid, String userName, String phone,
			final ResponseCallBack callback) {
		String[] params = null;
		String[] values = null;
		
		try {
			
			// There is no "a" action parameter. The fixed URL below names the module and action in
			// its query string.
			params = new String[] { "xuid", "xphone"};
			values = new String[] { uid,phone };
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}
		final UserBean user = PaymentConstants.NOW_LOGIN_USER;
		httpRequest.request(context, "http://pay.example/user/index.php?m=Person&a=manage", params, values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						try {
							// The local user is updated only when completeCode is "success". The
							// response reaches onSuccess either way.
							if ("success".equals(((JSONObject) object).optString("completeCode")))
								completeSuccess(user.getName(),user.getPass(),phone,user);
							callback.onSuccess(object);
						} catch (Exception e) {
							PaymentLog.getInstance().E("AccountBiz", e);
							callback.onFail(e.getMessage());
						}
					}
					@Override
					public void onFail(String errMsg) {
						callback.onFail(errMsg);
					}
				});
		
	}

	@Override
	public void updatePassword(String uid, String oldPass, String nowPass,
			final ResponseCallBack callback) {
		final UserBean user = PaymentConstants.NOW_LOGIN_USER;
		
		String[] params = null;
		String[] values = null;
		
		try {
			
			// The new password, old password and uid are sent as given, with no encoding step.
			params = new String[] { "xpass", "xoldpass","xuid"};
			values = new String[] { nowPass,oldPass,uid };
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}
		httpRequest.request(context, PaymentServerInterface.PELVODEX_PAY_PERSON_MANAGE, params, values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object object) {
						try {
							// After a success, completeSuccess stores nowPass and passes "" as the
							// phone, so the phone is kept. A non-empty nowPass also rewrites the
							// name and sets type "normal".
							if ("success".equals(((JSONObject) object).optString("completeCode")))
								completeSuccess(user.getName(),nowPass,"",user);
							callback.onSuccess(object);
						} catch (Exception e) {
							PaymentLog.getInstance().E("AccountBiz", e);
							callback.onFail(e.getMessage());
						}
					}
					@Override
					public void onFail(String errMsg) {
						callback.onFail(errMsg);
					}
				});
	}

	@Override
	public void updateStatistics(Context context, final ResponseCallBack callback) {
		String[] params = null;
		String[] values = null;
		try {
			// Reports the SDK version code and name with the "upstatistical" action.
			params = new String[] { "a", "versionCode", "versionName"};
			values = new String[] { "upstatistical", PaymentConstants.SDK_VERSIONCODE, PaymentConstants.SDK_VERSIONNAME };
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}

		httpRequest.request(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				PaymentLog.getInstance().d(object.toString());
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	}

	@Override
	public void validLogin(String username, final String password,
			final ResponseCallBack callback) {
		// Builds the same "login" request as login. The result goes to the callback without
		// changing any local state.
		String imei = PaymentDevice.getImei(context);
		String mac = PaymentDevice.getWlanMacAddress(context);
		String version = PaymentDevice.getVersionCode(context);
		String[] params = new String[] { "a", "xname", "xpass", "ximei", "xpn",
				"xwifimac", "xversioncode", "token",
				"xequipment",
				"xappkey",
				"channelId" };
		String[] values = new String[] { "login", username, password, imei,
				PaymentConstants.USER_TYPE, mac, version, "","",
				PaymentConstants.MMY_APPKEY,
				PaymentDevice.getChanelFromXml(context) };
		httpRequest.request(context,PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, params, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				callback.onSuccess(object);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onFail(errMsg);
			}
		});
	
	}


}
