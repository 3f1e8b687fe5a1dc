/*
 * Listener for plugin download results. On success it stores whichever plugin version strings the
 * PaymentCenterInstance currently holds, sets isPluginUpdate to true in shared preferences and
 * logs. On failure it only logs.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.business.onPluginListener;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

class PluginDownloadListener implements onPluginListener {
    final PluginDownloadHandlerCallback owner;

    PluginDownloadListener(final PluginDownloadHandlerCallback owner) {
        this.owner = owner;
    }
				/**
                 * 插件下载成功后保存插件版本
                 */
				public void onSuccess() {
					// PluginVersionCallback sets these fields when a server version differs. A
					// null field is skipped, so the version already stored for that plugin stays
					// as it is.
					if(null != owner.owner.paymentpay_version){
					PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context).putString("paymentpay_version", owner.owner.paymentpay_version);
					}
					if(null != owner.owner.paymentuserinfo_version){
					PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context).putString("paymentuserinfo_version", owner.owner.paymentuserinfo_version);
					}
					PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context).putBoolean("isPluginUpdate", true);
					PaymentLog.getInstance().i("下载插件成功");
				}
				
				public void onFail() {
					PaymentLog.getInstance().i("下载插件失败");
				}
			}
