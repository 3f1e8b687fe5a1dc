// Stand-in for the PaymentUserInfo plugin APK's floating button.
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;

/**
 * Stand-in for the user-info plugin's floating button: a plain button on the activity's window
 * that opens the user centre.
 */
public class PaymentFloat implements PaymentFloatInteface, View.OnClickListener {
	private final Context context;
	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private final Button button;
	private boolean shown = false;

	public PaymentFloat(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		button = new Button(context);
		button.setText("账号");
		button.setOnClickListener(this);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
	}

	public void show() {
		show(params.y, params.x);
	}

	public void show(int top, int left) {
		params.y = top;
		params.x = left;
		if (shown) {
			windowManager.updateViewLayout(button, params);
		} else {
			windowManager.addView(button, params);
			shown = true;
		}
	}

	public void close() {
		if (shown) {
			windowManager.removeView(button);
			shown = false;
		}
	}

	public int getX() {
		return params.x;
	}

	public int getY() {
		return params.y;
	}

	public void onClick(View v) {
		PaymentUsercenterContro.getInstance(context).go2Ucenter();
	}
}
