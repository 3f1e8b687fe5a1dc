/*
 * Main-thread step after a successful merge. It clears the saved download preferences and swaps
 * the progress views for a success message. When the owner's JSON has increment.is_increment equal
 * to "1", it replaces that message with the merging notice.
 */
package com.pelvodex.paymentmain.ui;

import android.view.View;

import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONException;

class MergeStatusTask implements Runnable {
    final MergeCallback owner;

    MergeStatusTask(final MergeCallback owner) {
        this.owner = owner;
    }
	
		public void run() {
			owner.owner.owner.clearPrefs();
			owner.owner.owner.remindText.setVisibility(View.VISIBLE);
			owner.owner.owner.progressBar.setVisibility(View.GONE);
			owner.owner.owner.tipText.setVisibility(View.GONE);
			owner.owner.owner.remindText.setText("下载成功");

			// 如果是增量包,提示正在合成新包
			try {
				// A missing increment object or is_increment key throws JSONException, which is
				// logged and leaves the success text in place.
				if (owner.owner.owner.json.getJSONObject("increment")
						.getString("is_increment").equals("1")) {
					owner.owner.owner.remindText.setText("正在合成新包...");					
				}
			} catch (JSONException e) {
				PaymentLog.getInstance().E(
						"PaymentCenterDownLoadService", e);
			}
		}
}
