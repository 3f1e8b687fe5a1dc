/*
 * Click handler that posts a RemindBindDismissRunnable to PaymentUsercenterContro.myHandler, so
 * the remind-bind dialog is closed on that handler's thread.
 */
package com.pelvodex.paymentmain.ui;

import android.view.View;

class RemindBindClickListener implements View.OnClickListener {
        
        final PaymentUsercenterContro owner;
		
		RemindBindClickListener(PaymentUsercenterContro owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {

            PaymentUsercenterContro.myHandler.post(new RemindBindDismissRunnable(this));
		}
}
