/*
 * Holds a single instance that checks the network and product fields before handing a payment to
 * MMYInstance.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.widget.Toast;

import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.NetworkUtil;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

public class PaymentPayContro{
		
	private static PaymentPayContro instance =null;
	
	private PaymentPayContro(){};
	
	public static PaymentPayContro getInstance(){
		if(instance==null){
			instance = new PaymentPayContro();
		}
		return instance;
	}

	/**
	 * Synchronized so concurrent calls run one at a time. With no network, a toast is shown and
	 * the method returns. A non-wifi network only warns. Blank fields then throw, checked in the
	 * order desc, price, name. The user-center flag is cleared before delegating.
	 */
	public synchronized void pay(Context context,String productName, String productPrice,String productDesc){
		PaymentLog.getInstance().d("准备支付");
		if(!NetworkUtil.isNetworkAvailable(context)){
			Toast.makeText(context, "当前网络不可用，请设置网络。", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(!NetworkUtil.isWifi(context)){
			Toast.makeText(context, "您当前使用的不是wifi网络，建议使用wifi网络。", Toast.LENGTH_SHORT).show();
		}
		if (productDesc == null || productDesc.trim().length() <= 0) {
			throw new IllegalArgumentException("productDesc can not be null");
		}
		if (productPrice == null || productPrice.trim().length() <= 0) {
			throw new IllegalArgumentException("productPrice can not be null");
		}
		if (productName == null ||productName.trim().length() <= 0) {
			throw new IllegalArgumentException("productName can not be null");
		}
		PaymentConstants.MMY_IS_UCENTER_PAY = false;
		MMYInstance.getMMYInstance().pay(context, productName, productPrice, productDesc);
	}
	
}
