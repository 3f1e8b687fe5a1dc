/*
 * Handles the plugin-version response by parsing it as JSON and checking each of the
 * PaymentUserInfo and PaymentPay entries that is present. Each server version is compared with the
 * one saved in shared preferences, which defaults to "1.0". On a mismatch, the new version is put
 * on the PaymentCenterInstance, where PluginDownloadListener reads it after a successful download.
 * The entry's url is then sent in a message to downLoadPluginHandler.
 */
package com.pelvodex.paymentmain.ui;

import android.os.Message;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PluginVersionCallback implements ResponseCallBack {
    final PaymentCenterInstance owner;

    PluginVersionCallback(final PaymentCenterInstance owner) {
        this.owner = owner;
    }
				/**
                 * 成功的回调方法
                 */
				public void onSuccess(Object responseMsg) {
					JSONObject jsonData;
					try {
						jsonData = new JSONObject(responseMsg.toString());
						JSONObject paymentPayJson = jsonData.optJSONObject("PaymentPay");
						JSONObject paymentUserInfoJson = jsonData.optJSONObject("PaymentUserInfo");
						if(null != paymentUserInfoJson){
						//获取已保存的插件版本
						owner.paymentuserinfo_version = PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context)
								.getString("paymentuserinfo_version", "1.0");
						// The constant takes the saved version, not the server's, even when a
						// newer one is about to be fetched.
						PaymentConstants.PAYMENTUSERINFO_VERSION = owner.paymentuserinfo_version;
						PaymentLog.getInstance().i("用户中心版本："+owner.paymentuserinfo_version);
						// Plain string comparison: saved "1.0" and server "1.2" set the field to
						// "1.2" and send one message, and even "1.0" against "1.00" counts as a
						// mismatch; equal strings send nothing.
						if (!paymentUserInfoJson.getString("version").equals(owner.paymentuserinfo_version)) {
							PaymentLog.getInstance().i("下载用户中心插件");
							owner.paymentuserinfo_version = paymentUserInfoJson.getString("version");
							Message msg = new Message();
							msg.obj = paymentUserInfoJson.getString("url");
							owner.downLoadPluginHandler.sendMessage(msg);
						}
						}
						
						if(null != paymentPayJson){
							//获取已保存的插件版本
							owner.paymentpay_version = PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context)
									.getString("paymentpay_version", "1.0");
							PaymentConstants.PAYMENTPAY_VERSION = owner.paymentpay_version;
							PaymentLog.getInstance().i("支付中心版本："+owner.paymentpay_version);
							if (!paymentPayJson.getString("version").equals(owner.paymentpay_version)) {
								PaymentLog.getInstance().i("下载支付中心插件");
								owner.paymentpay_version = paymentPayJson.getString("version");
								Message msg = new Message();
								msg.obj = paymentPayJson.getString("url");
								owner.downLoadPluginHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				public void onFail(Object errorMsg) {
					PaymentLog.getInstance().i("获取插件信息失败:" + errorMsg.toString());
				}
}
