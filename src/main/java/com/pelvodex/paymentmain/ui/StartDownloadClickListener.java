/*
 * Click handler that switches the update dialog from its prompt text to the progress bar and
 * download tip, then attaches the payment center's download listener. When the download service
 * exists, it builds a DownBean for update_url, saved as an .apk file at the external storage root,
 * and starts the download.
 */
package com.pelvodex.paymentmain.ui;

import android.os.Environment;
import android.view.View;

import com.pelvodex.down.bean.DownBean;

class StartDownloadClickListener implements View.OnClickListener {

    private final PaymentCenterInstance paymentCenter;

    StartDownloadClickListener(PaymentCenterInstance pcenter) {
        paymentCenter = pcenter;
    }

    @Override
    public void onClick(View v) {
        paymentCenter.tv_remond.setVisibility(View.GONE);
        paymentCenter.pb.setVisibility(View.VISIBLE);
        paymentCenter.paycenter_down_tip.setVisibility(View.VISIBLE);
        paymentCenter.setDownListener();
        // Without a running service the views still switch, but no download starts.
        if (PaymentCenterInstance.downService != null) {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            // The bean is kept on the payment center so other code there can reach the active
            // download; only the link changes between calls, while the id, title and file name
            // stay fixed.
            paymentCenter.downBean = new DownBean();
            paymentCenter.downBean.setId("1000");
            paymentCenter.downBean.setPackageName("com.Feizao.app");
            paymentCenter.downBean.setPostfix(".apk");
            paymentCenter.downBean.setSavePath(path);
            paymentCenter.downBean.setTitle("test");
            paymentCenter.downBean.setLink(paymentCenter.update_url);
            paymentCenter.downBean.setDataType("1");
            paymentCenter.downBean.setSaveFileName("test.apk");

            paymentCenter.setDownListener();
            PaymentCenterInstance.downService.down(paymentCenter.downBean);

        }

    }

}
