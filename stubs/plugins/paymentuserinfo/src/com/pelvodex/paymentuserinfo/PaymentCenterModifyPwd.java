// Stand-in for the PaymentUserInfo plugin APK's change-password screen.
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
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentToast;

import org.json.JSONObject;

/**
 * Stand-in for the user-info plugin's change-password screen: old and new password, sent with the
 * SDK's AccountFactory.updatePassword.
 */
public class PaymentCenterModifyPwd extends Activity implements View.OnClickListener {
	private EditText oldPass;
	private EditText newPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		oldPass = addPass(layout, "原密码");
		newPass = addPass(layout, "新密码");
		Button submit = new Button(this);
		submit.setText("修改密码");
		submit.setOnClickListener(this);
		layout.addView(submit);
		setContentView(layout);
	}

	private EditText addPass(LinearLayout layout, String hint) {
		EditText text = new EditText(this);
		text.setHint(hint);
		text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(text);
		return text;
	}

	public void onClick(View v) {
		if (PaymentConstants.NOW_LOGIN_USER == null) {
			PaymentToast.ToastShort(this, "亲,请先登录哦~");
			return;
		}
		AccountFactory.createFactory(this).updatePassword(PaymentConstants.NOW_LOGIN_USER.getUid(),
				oldPass.getText().toString(), newPass.getText().toString(), new ResponseCallBack() {
					public void onSuccess(final Object object) {
						runOnUiThread(new Runnable() {
							public void run() {
								JSONObject json = (JSONObject) object;
								if ("success".equals(json.optString("completeCode"))) {
									PaymentToast.ToastShort(PaymentCenterModifyPwd.this, "修改成功");
									finish();
								} else {
									PaymentToast.ToastShort(PaymentCenterModifyPwd.this, "修改失败：" + json.optString("message"));
								}
							}
						});
					}

					public void onFail(final String errMsg) {
						runOnUiThread(new Runnable() {
							public void run() {
								PaymentToast.ToastShort(PaymentCenterModifyPwd.this, "修改失败：" + errMsg);
							}
						});
					}
				});
	}
}
