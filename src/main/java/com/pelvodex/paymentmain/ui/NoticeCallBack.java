/*
 * Parses the notice API response. On status "1" it stores notice_content on the controller, using
 * a default gift message when the value is empty or the text "null". If notice_url is not blank,
 * it posts a ShowNoticeRunnable to the main looper to open the notice dialog. Errors are only
 * logged.
 */
package com.pelvodex.paymentmain.ui;

import android.os.Handler;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

/**
 * 公告回调
 *
 *
 */

class NoticeCallBack implements ResponseCallBack {
	
	final PaymentUsercenterContro owner;
	
	NoticeCallBack(PaymentUsercenterContro controller) {
		this.owner = controller;
	}
	
	@Override
	public void onFail(Object result) {
		if (result != null) {
			PaymentLog.getInstance().d("get notice result:" + result.toString());
		}
	}
	
	@Override
	public void onSuccess(Object result) {
		
		try {
			String res = (String) result;

			if (res != null && res.trim().length() > 0) {
				PaymentLog.getInstance().d("get notice result:" + res);

				JSONObject obj = new JSONObject(res);
				
				String status = obj.getString("status");
				
				if (status != null && status.equals("1")) {
					
					owner.notice_content = obj.getString("notice_content");
					// The check for the text "null" covers a JSON null value, which getString can
					// return as that text.
					if (owner.notice_content == null || owner.notice_content.equals("null") || owner.notice_content.equals("")) {
						owner.notice_content = "游戏有礼包领取哦~";
					}
					final String noticeUrl = obj.getString("notice_url");
					// 如果url有效则显示
					if (noticeUrl != null && noticeUrl.trim().length() > 0) {

						// Creating the dialog is moved to the main thread. The text is read again
						// from owner.notice_content when the Runnable runs, not captured here.
						new Handler(PaymentUsercenterContro.context.getMainLooper()).post(new ShowNoticeRunnable(this, noticeUrl));
					}
				}
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentUserContro", e);
		}
	}
}
