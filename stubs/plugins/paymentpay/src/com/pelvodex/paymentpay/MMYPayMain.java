// Stand-in for the PaymentPay plugin APK's billing screen: it answers unpaid unless a test sets tradeCode.
package com.pelvodex.paymentpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentmain.ui.PaymentCenterInstance;

/**
 * Stand-in for the billing plugin's payment screen: shows the order and answers unpaid; it takes
 * no money, so only a test that sets {@link #tradeCode} makes it answer paid (1).
 */
public class MMYPayMain extends Activity implements View.OnClickListener {
	/** the answer of the pay button: 0 unpaid; only a test sets 1 */
	public static int tradeCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView order = new TextView(this);
		order.setText("商品：" + getIntent().getStringExtra("productName")
				+ "\n价格：" + getIntent().getStringExtra("productPrice")
				+ "\n订单：" + getIntent().getStringExtra("productDesc")
				+ "\n支付方式：" + getIntent().getStringExtra("payType")
				+ "\n蚂蚁币：" + getIntent().getDoubleExtra("mayi_coin", 0.0));
		layout.addView(order);
		Button pay = new Button(this);
		pay.setText("支付");
		pay.setOnClickListener(this);
		layout.addView(pay);
		setContentView(layout);
	}

	public void onClick(View v) {
		answer(tradeCode);
	}

	@Override
	public void onBackPressed() {
		answer(0);
	}

	private void answer(int code) {
		if (PaymentCenterInstance.tradeListener != null) {
			PaymentCenterInstance.tradeListener.onTradeFinish("pay", code, getIntent());
		}
		finish();
	}
}
