/*
 * Builds a Dialog with no title whose content is a MyDialogContentView. The feature must be
 * requested before setContentView is called.
 */
package com.pelvodex.paymentmain.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.pelvodex.paymentmain.view.MyDialogContentView;

/**
 * 对话框工具
 */
public class DialogUtil {

	public static Dialog createDialog(Context context, MyDialogContentView contentView) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		return dialog;
	}
}
