/*
 * Runs the loading dialog and the error toast on the main looper of the context it is given. It
 * creates and clears the dialog field of the shared MMYInstance and uses its context field, which
 * pay sets before queuing SHOW_DIALOG.
 */
package com.pelvodex.paymentmain.ui.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentmain.util.PaymentLog;

class PayHandler extends Handler {

    final MMYInstance outer;

    public PayHandler(MMYInstance instance, Context context) {
        super(context.getMainLooper());
        this.outer = instance;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MMYInstance.SHOW_DIALOG:
                    // A new dialog is made on each SHOW_DIALOG. Only touches outside it are
                    // blocked from cancelling it.
                    outer.dialog = new ProgressDialog(outer.context);
                    outer.dialog.setTitle("提示");
                    outer.dialog.setMessage("正在加载支付插件..");
                    outer.dialog.setCanceledOnTouchOutside(false);
                    outer.dialog.show();
                    break;
                case MMYInstance.CLOSE_DIALOG:
                    dismissDialog();
                    break;
                case MMYInstance.GET_PAY_TYPE_ERROR:
                    // The error path shows the toast and also closes the dialog, so callers need
                    // not send CLOSE_DIALOG as well.
                    Toast.makeText(outer.context,
                            "获取支付插件错误，请检查网络并稍后重试。。", Toast.LENGTH_SHORT).show();
                    dismissDialog();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        } catch (Exception e) {
            // Any exception from the dialog or toast is logged by its message and swallowed, so
            // the handler keeps processing messages.
            PaymentLog.getInstance().d(e.getMessage());
        }
    }

    /**
     * 关闭加载对话框
     */
    private void dismissDialog() {
        // Dismissing only a dialog that is showing, then setting the field to null, means a
        // repeated CLOSE_DIALOG does nothing and the next SHOW_DIALOG starts fresh.
        if (null != outer.dialog && outer.dialog.isShowing()) {
            outer.dialog.dismiss();
        }
        outer.dialog = null;
    }


}
