/*
 * Shows a long toast on the owning screen's context telling the user that the downloaded package
 * is faulty and should be downloaded again.
 */
package com.pelvodex.paymentmain.ui;

import com.pelvodex.paymentmain.util.PaymentToast;

class ToastBadPackageTask implements Runnable {
    final DownloadEventListener owner;

    ToastBadPackageTask(final DownloadEventListener owner) {
        this.owner = owner;
    }
		    		public void run() {
		    			PaymentToast.ToastLong(owner.owner.context, "下载的包异常,请重新下载~");
		    		}
}
