/*
 * Click handler for binding a phone number. It reads the typed number, and only when it is 11
 * characters long it shows the loading dialog and sends a completeInfo request with the stored
 * user name and password, passing a BindCallBack to receive the result. Any other length posts a
 * length-error toast instead.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.view.LoadingDialog;

class BindPhoneClickListener implements View.OnClickListener {
        
        final PaymentUsercenterContro owner;
		
		private final EditText phoneInput;
		
        private final Context context;
		
		private final LoadingDialog dialog;

	BindPhoneClickListener(PaymentUsercenterContro owner, EditText phoneInput, Context context, LoadingDialog dialog) {
		this.owner = owner;
		this.phoneInput = phoneInput;
			this.context = context;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			String phone = phoneInput.getText().toString();
			// Only the length is checked, so any 11 characters pass, digits or not; 10 or 12
			// characters get the toast.
			if (phone != null && phone.length() == 11) {

                // The show is posted to myHandler before the request is sent, so it is queued
                // ahead of the dismiss Runnables that BindCallBack later posts to the same
                // handler.
                PaymentUsercenterContro.myHandler.post(new ShowDialogRunnable(this, dialog));

				final String userName = PaymentUserInfoUtil.getInstance(context).getUserName();
				final String pass = PaymentUserInfoUtil.getInstance(context).getPass();
				AccountFactory.createFactory(context).completeInfo(userName, pass, null, null, phone,
                    new BindCallBack(this, dialog, context));
			} else {

                PaymentUsercenterContro.myHandler.post(new PhoneLengthToastRunnable(this, context));
			}
		}
}
