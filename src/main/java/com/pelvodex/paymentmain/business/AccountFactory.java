/*
 * Returns the account business object as IAccountDao, using the instance that
 * AccountBiz.getInstance gives for the context.
 */
package com.pelvodex.paymentmain.business;

import android.content.Context;

/**
 * 帐号业务工厂
 */
public class AccountFactory {

	public static IAccountDao createFactory(Context context) {
		return AccountBiz.getInstance(context);
	}
}
