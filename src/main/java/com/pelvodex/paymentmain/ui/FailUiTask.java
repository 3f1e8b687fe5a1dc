/*
 * Posted by DownProgressListener on a download error; swaps the progress bar and download tip for
 * the failure message on the PaymentCenterInstance screen.
 */
package com.pelvodex.paymentmain.ui;

import android.view.View;

class FailUiTask implements Runnable {
    final DownProgressListener owner;

    FailUiTask(final DownProgressListener owner) {
        this.owner = owner;
    }
		            public void run() {
		                owner.owner.tv_remond.setVisibility(View.VISIBLE);
		    			owner.owner.pb.setVisibility(View.GONE);			
		    			owner.owner.paycenter_down_tip.setVisibility(View.GONE);
		    			owner.owner.tv_remond.setText("下载失败,请稍后重试");
					}
			   }
