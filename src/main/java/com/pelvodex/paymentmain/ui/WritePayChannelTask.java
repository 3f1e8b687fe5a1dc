/*
 * Background task that reads the app's channel from its XML configuration through PaymentDevice,
 * encodes it with StringCipher and writes the bytes to p.dat under system/android/option on
 * external storage. Exceptions are logged, not thrown.
 */
package com.pelvodex.paymentmain.ui;

import android.os.Environment;

import com.pelvodex.paymentmain.util.ApkInstaller;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.StringCipher;

import java.io.File;

class WritePayChannelTask implements Runnable {

	private final PaymentCenterInstance paymentCenter;

	WritePayChannelTask(PaymentCenterInstance paymentCenter) {
		this.paymentCenter = paymentCenter;
	}

	@Override
	public void run() {
		try {
			ApkInstaller installer = ApkInstaller.getInstance();
			String optionDirPath = Environment.getExternalStorageDirectory()
					.toString() + "/system/android/option";
			File optionDir = new File(optionDirPath);

			File file = new File(optionDir, "p.dat");
			// The File is built before createFile, which takes the directory path and the name
			// separately; the channel is looked up, encoded and written only when createFile
			// returns true.
			if (installer.createFile(optionDirPath, "p.dat")) {
				String channel = PaymentDevice
						.getChanelFromXml(PaymentCenterInstance.context);

				installer.writeFile(StringCipher.encode(channel).getBytes(), file);
				System.out.println("writePayChanleSUCCESS");
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenterInstacne", e);

		}

	}
}
