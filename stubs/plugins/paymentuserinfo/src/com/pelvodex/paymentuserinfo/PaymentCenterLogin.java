// Stand-in for the PaymentUserInfo plugin APK's login screen.
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.vo.UserBean;

import org.json.JSONObject;

/**
 * Stand-in for the user-info plugin's login screen: name and password; login, register and
 * quick register through the SDK's AccountFactory; the result goes to
 * PaymentCenterInstance.loginListener.onLoginFinish.
 */
public class PaymentCenterLogin extends Activity implements View.OnClickListener {
	public EditText nameText;
	public EditText passText;
	public Button loginButton;
	public Button registButton;
	public Button quickButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		nameText = new EditText(this);
		nameText.setHint("用户名");
		layout.addView(nameText);
		passText = new EditText(this);
		passText.setHint("密码");
		passText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(passText);
		loginButton = addButton(layout, "登录");
		registButton = addButton(layout, "注册");
		quickButton = addButton(layout, "快速注册");
		setContentView(layout);
	}

	private Button addButton(LinearLayout layout, String text) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(this);
		layout.addView(button);
		return button;
	}

	public void onClick(View v) {
		String name = nameText.getText().toString().trim();
		String pass = passText.getText().toString();
		if (v == quickButton) {
			AccountFactory.createFactory(this).autoRegist(new LoginCallBack(null));
		} else if (name.length() == 0 || pass.length() == 0) {
			PaymentToast.ToastShort(this, "请输入用户名和密码");
		} else if (v == loginButton) {
			AccountFactory.createFactory(this).login(name, pass, new LoginCallBack(pass));
		} else {
			AccountFactory.createFactory(this).regist(name, pass, "", new LoginCallBack(pass));
		}
	}

	@Override
	public void onBackPressed() {
		report("{\"login_state\":\"fail\",\"error\":\"cancel_login\"}");
		finish();
	}

	private void report(String result) {
		if (PaymentCenterInstance.loginListener != null) {
			PaymentCenterInstance.loginListener.onLoginFinish(result);
		}
	}

	/** the server's reply to login, reg or randreg */
	private class LoginCallBack implements ResponseCallBack {
		private final String pass;

		LoginCallBack(String pass) {
			this.pass = pass;
		}

		public void onSuccess(Object object) {
			final JSONObject json = (JSONObject) object;
			runOnUiThread(new Runnable() {
				public void run() {
					if (json.optString("uid").length() == 0) {
						fail(json.optString("error", json.optString("message")));
						return;
					}
					try {
						UserBean user = new UserBean();
						user.setUid(json.getString("uid"));
						user.setName(json.getString("uname"));
						user.setPass(pass != null ? pass : json.optString("upass"));
						user.setSession(json.optString("session"));
						user.setPhone(json.optString("phone"));
						user.setUserType(json.optString("usertype", PaymentConstants.USER_TYPE));
						user.setLoginType("loginin");
						user.setLoginTime(String.valueOf(System.currentTimeMillis()));
						PaymentConstants.NOW_LOGIN_USER = user;
						UserDataFactory.createDataControllerFactory(PaymentCenterLogin.this).updateUser(user, 6);
						JSONObject result = new JSONObject();
						result.put("login_state", "success");
						result.put("uid", user.getUid());
						result.put("token", json.getString("token"));
						result.put("uname", user.getName());
						report(result.toString());
						finish();
					} catch (Exception e) {
						fail(e.toString());
					}
				}
			});
		}

		/** a refused action comes as the server's body {"status":"0","error":...} */
		public void onFail(final String errMsg) {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						fail(new JSONObject(errMsg).getString("error"));
					} catch (Exception e) {
						fail(errMsg);
					}
				}
			});
		}

		private void fail(String error) {
			PaymentToast.ToastShort(PaymentCenterLogin.this, "登录失败：" + error);
			try {
				JSONObject result = new JSONObject();
				result.put("login_state", "fail");
				result.put("error", error);
				report(result.toString());
			} catch (Exception e) {
				report("{\"login_state\":\"fail\",\"error\":\"fail\"}");
			}
		}
	}
}
