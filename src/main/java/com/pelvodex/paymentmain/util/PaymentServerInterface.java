/*
 * Constants for the server endpoints (user center, feedback, card, increment update and plugin
 * version check), followed by the action names sent to them. All are static final String
 * compile-time constants, so they are inlined into the classes that use them, and changing one
 * means rebuilding those classes.
 */
package com.pelvodex.paymentmain.util;

/**
 * 支付中心服务器地址与接口名
 */
public class PaymentServerInterface {

	/** 用户中心 */
	public static final String PAYCENTER_USERCENTER_MAINURL = "http://pay.example/user/index.php";
	public static final String PELVODEX_PAY_USER_BASE_API_URL = "http://pay.example/user/api.php";
	public static final String PAYCENTER_COMPLETEINFO = "http://pay.example/user/index.php?m=Person";
	public static final String PELVODEX_PAY_PERSON_MANAGE = "http://pay.example/user/index.php?m=Person&a=manage";
	public static final String PELVODEX_PAY_SEND_FQS_TO_SERVER = "http://pay.example/user/feedback.php";
	public static final String PELVODEX_PAY_GET_INFO_FROM_MAYI_CARD = "http://pay.example/user/card.php";
	public static final String PELVODEX_PAY_INCREMENT_UPDATE = "http://pay.example/update/increment.php";
	public static final String PELVODEX_PLUGINS_URL = "http://pay.example/plugins/version.php";

	/** 接口名 (参数 a 的值) */
	public static final String PELVODEX_PAY_USER_CHARGE_RECORD = "chargerecord";
	public static final String PELVODEX_PAY_USER_FAQS_URL = "faqs";
	public static final String PELVODEX_PAY_USER_ABOUT_US_URL = "aboutus";
	public static final String PELVODEX_PAY_USER_PAY_RECORD = "payrecord";
	public static final String PELVODEX_PAY_CHARGE_MAYI_COIN = "addcoin";
	public static final String PELVODEX_PAY_GET_MAYI_COIN = "getcoin";
	public static final String PELVODEX_PAY_CARD_CHARGE = "cardcharge";
	public static final String PELVODEX_PAY_USE_MAYI_COIN = "usecoin";
}
