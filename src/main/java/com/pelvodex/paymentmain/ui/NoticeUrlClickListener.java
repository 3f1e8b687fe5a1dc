/*
 * On click, opens the stored notice URL through the controller's gotoUrl with the given context.
 * It then dismisses the notice dialog if it is still showing, without clearing the dialog field.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.view.View;

/**
 * 点击后跳到公告网页
 *
 *
 */

class NoticeUrlClickListener implements View.OnClickListener {
	
	final PaymentUsercenterContro owner;
	
	private final Context context;
	
	private final String url;
	
	NoticeUrlClickListener(PaymentUsercenterContro controller, Context context, String url) {
		this.owner=controller;
		this.context = context;
		this.url = url;
	}
	
	@Override
	public void onClick(View v) {
		
		owner.gotoUrl(context, url);
		
		if (owner.dialog_notice != null && owner.dialog_notice.isShowing()) {
			
			owner.dialog_notice.dismiss();
		}
		
	}
}
