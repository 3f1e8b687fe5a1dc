/*
 * Collects device identifiers, the app version and manifest channel values, and getMMYDeviceInfo
 * packs them with order details into a JSON string. Each lookup returns a fallback ("" or "0")
 * instead of throwing. getMMYDeviceInfo alone declares Exception, for JSON errors.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * 设备与渠道信息
 */
public class PaymentDevice {

	/** 设备号, 无权限时使用ANDROID_ID */
	public static String getImei(Context context) {
		// Any exception, such as a missing phone-state permission, is logged. A null or empty
		// device id then falls through to ANDROID_ID, and a null ANDROID_ID gives "".
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null && imei.length() > 0) {
				return imei;
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	public static String getWlanMacAddress(Context context) {
		try {
			// Uses the application Context to look up WifiManager. Any failure, including a null
			// service, gives "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
			return "";
		}
	}

	public static String getVersionCode(Context context) {
		try {
			// A package-not-found error gives "0", keeping the result numeric text.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/** 渠道号, 来自 AndroidManifest.xml 的 meta-data */
	public static String getChanelFromXml(Context context) {
		return getMetaData(context, "PELVODEX_CHANNEL");
	}

	public static String getMarketChannel(Context context) {
		return getMetaData(context, "PELVODEX_MARKET_CHANNEL");
	}

	public static String getAdChannel(Context context) {
		return getMetaData(context, "PELVODEX_AD_CHANNEL");
	}

	/**
	 * toString lets numeric meta-data come back as text, so an integer value 100 returns "100". A
	 * missing key, missing metaData or unknown package gives "".
	 */
	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				return info.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
		}
		return "";
	}

	/** 设备与订单信息 (JSON) */
	public static String getMMYDeviceInfo(Context context, String orderId, String payType, String productName,
			String productPrice, String productDesc, String extra) throws Exception {
		// Keys are fixed. sdk is stored as an integer and the other fields as strings. With
		// org.json, putting a null value removes the key, so null order arguments are left out of
		// the output.
		JSONObject info = new JSONObject();
		info.put("imei", getImei(context));
		info.put("mac", getWlanMacAddress(context));
		info.put("model", Build.MODEL);
		info.put("brand", Build.BRAND);
		info.put("sdk", Build.VERSION.SDK_INT);
		info.put("versioncode", getVersionCode(context));
		info.put("channel", getChanelFromXml(context));
		info.put("order_id", orderId);
		info.put("pay_type", payType);
		info.put("product_name", productName);
		info.put("product_price", productPrice);
		info.put("product_desc", productDesc);
		info.put("extra", extra);
		return info.toString();
	}
}
