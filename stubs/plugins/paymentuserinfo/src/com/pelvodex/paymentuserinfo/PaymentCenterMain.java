// Stand-in for the PaymentUserInfo plugin APK's user centre screen.
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.vo.UserBean;

/**
 * Stand-in for the user-info plugin's user centre: shows the user and logs out through the SDK's
 * AccountFactory, then reports PaymentCenterInstance.loginListener.onLoginOut.
 */
public class PaymentCenterMain extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		TextView name = new TextView(this);
		name.setText(user == null ? "未登录" : "帐号：" + user.getName() + "\nUID：" + user.getUid());
		layout.addView(name);
		Button logout = new Button(this);
		logout.setText("注销");
		logout.setOnClickListener(this);
		layout.addView(logout);
		setContentView(layout);
	}

	public void onClick(View v) {
		if (PaymentConstants.NOW_LOGIN_USER == null) {
			finish();
			return;
		}
		AccountFactory.createFactory(this).loginOut(PaymentConstants.NOW_LOGIN_USER.getName(), new ResponseCallBack() {
			public void onSuccess(final Object object) {
				runOnUiThread(new Runnable() {
					public void run() {
						PaymentConstants.NOW_LOGIN_USER = null;
						if (PaymentCenterInstance.loginListener != null) {
							PaymentCenterInstance.loginListener.onLoginOut(object.toString());
						}
						finish();
					}
				});
			}

			public void onFail(final String errMsg) {
				runOnUiThread(new Runnable() {
					public void run() {
						PaymentToast.ToastShort(PaymentCenterMain.this, "注销失败：" + errMsg);
					}
				});
			}
		});
	}
}
