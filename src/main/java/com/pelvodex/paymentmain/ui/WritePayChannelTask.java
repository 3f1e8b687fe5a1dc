package com.pelvodex.paymentmain.ui;

import android.os.Environment;

import com.pelvodex.paymentmain.util.ApkInstaller;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.StringCipher;

import java.io.File;

class WritePayChannelTask implements Runnable {

	private final PaymentCenterInstance paymentCenter;

	WritePayChannelTask(PaymentCenterInstance p) {
		paymentCenter = p;
	}

	@Override
	public void run() {
		try {
			ApkInstaller ai = ApkInstaller.getInstance();
			String xmlPath = Environment.getExternalStorageDirectory()
					.toString() + "/system/android/option";
			File xmlPathDir = new File(xmlPath);

			File file = new File(xmlPathDir, "p.dat");
			if (ai.createFile(xmlPath, "p.dat")) {
				String cString = PaymentDevice
						.getChanelFromXml(PaymentCenterInstance.context);

				ai.writeFile(StringCipher.encode(cString).getBytes(), file);
				System.out.println("writePayChanleSUCCESS");
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenterInstacne", e);

		}

	}
}
