/*
 * Parses the community API response string. When status is "1" and packageInfo has bbs_url, it
 * sets PaymentConstants.MMY_FORUM_IS_CAN_USE to true and stores the URL in MMY_FORUM_URL. Every
 * other outcome leaves those constants unchanged.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

/**
 * 社区api回调
 *
 */

class ForumInfoCallBack implements ResponseCallBack {
	
	ForumInfoCallBack(PaymentUsercenterContro controller) {
	}
	
	@Override
	public void onFail(Object result) {
		PaymentLog.getInstance().d("get forum result:" + result.toString());
	}
	
	@Override
	public void onSuccess(Object result) {
		
		try {
			String res = (String) result;
			
			// An empty or whitespace-only response is skipped without logging.
			if (res != null && res.trim().length() > 0) {
				System.out.println("forum:" + res);
				PaymentLog.getInstance().d("get forum result:" + res);
			
				JSONObject obj = new JSONObject(res);
				
				String status = obj.getString("status");
				JSONObject packageInfo = null;
				
				// Any status other than "1" leaves packageInfo null, so neither constant is set.
				if (status != null && status.equals("1")) {
					
					packageInfo = obj.getJSONObject("packageInfo");
				}
				
				if (packageInfo != null && packageInfo.has("bbs_url")) {
					
					if (packageInfo.getString("bbs_url") != null) {
						PaymentConstants.MMY_FORUM_IS_CAN_USE = true;
						PaymentConstants.MMY_FORUM_URL = packageInfo
						.getString("bbs_url");
					}
				}
			}
		} catch (Exception e) {
			// A result that is not a String, malformed JSON, or a missing status or packageInfo
			// key throws and is logged here.
			PaymentLog.getInstance().E("PaymentUserContro", e);
		}
	}
}
