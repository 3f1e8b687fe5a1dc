/*
 * Process-wide mutable state held in public static fields that other classes read and assign: the
 * logged-in user, app and server settings, install and notification tracking, and order details.
 * It also holds fixed SDK version strings and SharedPreferences key names. Nothing here
 * synchronizes access, and values last only as long as the process.
 */
package com.pelvodex.paymentmain.util;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付中心常量与运行时状态
 */
public class PaymentConstants {

	/** 当前登录用户 */
	public static UserBean NOW_LOGIN_USER = null;

	public static String MMY_APPKEY = "";
	public static String MMY_APP_NAME = "";
	public static String FILE_MD5 = "";
	public static String MMY_USER_NAME = "";
	public static String MMY_USER_AREA = "";
	public static int MMY_USER_LEVEL = 0;
	public static boolean MMY_TESTMODE = false;
	public static boolean isChangeAccountAutoToLogin = false;
	public static boolean MMY_IS_UCENTER_PAY = false;
	/** 1: 增量更新 0: 整包更新 */
	public static int IS_INCREMENT = 0;
	public static double PELVODEX_PAY_EXCHANGE_RATE = 0;
	public static String PELVODEX_PAY_IS_SET_PAY_PASS = "";
	public static boolean MMY_FIND_PASSWORD_IS_CAN_USE = false;
	public static boolean MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE = false;
	public static boolean MMY_FORUM_IS_CAN_USE = false;
	public static String MMY_FORUM_URL = "";
	public static String PAYMENTUSERINFO_VERSION = "1.0";
	public static String PAYMENTPAY_VERSION = "1.0";
	/** PaymentUserInfo.apk 正在安装 */
	public static boolean PLUGIN_INSTALLING = false;
	/**
	 * The lists accept duplicate entries, while the map keeps one value per key.
	 */
	public static List<String> SOFT_INSTALLING = new ArrayList<String>();
	public static List<Integer> NOTIFY_ID_LIST = new ArrayList<Integer>();
	public static Map<String, String> SOFT_INSTALLED_MAP = new HashMap<String, String>();

	public static final String SDK_VERSIONCODE = "31";
	public static final String SDK_VERSIONNAME = "3.1";
	/**
	 * The same literal that UserProperties.loadUserFromXml compares with the decrypted type before
	 * it decrypts the password.
	 */
	public static final String USER_TYPE = "normal";

	/** 订单信息, 随设备信息发送 */
	public static String ORDER_ID = "";
	public static String MMY_PAY_TYPE = "";
	public static String PRODUCT_NAME = "";
	public static String PRODUCT_PRICE = "";
	public static String PRODUCT_DESC = "";

	/** 下载信息在SharedPreferences中的键 */
	public static final String SDCARD_POSI = "sdcard_posi";
	public static final String FILE_SIZE = "file_size";
	public static final String DOWN_SIZE = "down_size";
	public static final String SOFT_ID = "soft_id";
}
