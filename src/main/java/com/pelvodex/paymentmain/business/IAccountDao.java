/*
 * Declares the account operations: registration and login, password and phone binding, coin
 * balance, card charging and coin payment, charge and pay records, feedback, FAQ and info pages,
 * and statistics. Every method reports its outcome through a ResponseCallBack.
 */
package com.pelvodex.paymentmain.business;

import android.content.Context;

import java.util.List;

/**
 * IAccountDao
 * 帐号相关业务接口
 */
public interface IAccountDao {

	public void addMayiCoint(String uid, String addCointNum, String orderId, ResponseCallBack callback);

	public void autoRegist(ResponseCallBack callback);

	public void bindPhoneWithValidCode(String uid, String phoneNum, String validCode, ResponseCallBack callBack);

	public void checkUserName(String username, ResponseCallBack callback);

	/**
	 * Takes no uid. The account is given by oldUsername together with the old and new password and
	 * phone.
	 */
	public void completeInfo(String oldUsername, String oldPass, String newPass, String oldPhone, String newPhone,
			ResponseCallBack callback);

	/**
	 * This is the only method that also returns a List, besides reporting through the callback.
	 */
	public List getChargeRecord(String uid, String type, String start, String limit, ResponseCallBack callback);

	public void getFAQuestions(ResponseCallBack callback);

	public void getFineGame(String uid, String pageSize, String page, ResponseCallBack callback);

	public void getInfoAboutUs(ResponseCallBack callback);

	public void getMayiCoint(String uid, ResponseCallBack callback);

	public void getPayRecord(String uid, String type, String start, String offset, ResponseCallBack callback);

	/**
	 * Identifies the caller by version, appKey and imei rather than by a uid.
	 */
	public void getUserCenterUrl(String version, String appKey, String imei, ResponseCallBack callback);

	public void login(String username, String password, ResponseCallBack callback);

	public void loginOut(String session, ResponseCallBack callback);

	public void mayiCardCharge(String uid, String cardPass, ResponseCallBack callback);

	public void payMayiCoint(String uid, String useCoinNum, String payPass, String productPrice, String productName,
			String productDesc, String orderId, ResponseCallBack callback);

	public void regist(String username, String password, String phone, ResponseCallBack callback);

	public void releasePhoneWithValidCode(String uid, String phoneNum, String validCode, ResponseCallBack callBack);

	public void requestValidCode(String uid, String phoneNum, ResponseCallBack callback);

	public void sendFQSToServer(String uid, String content, int contactType, String contact, ResponseCallBack callback);

	/**
	 * This is the only method that receives the server URL from the caller.
	 */
	public void sendInfoToServer(String serverUrl, String email, String cardPass, ResponseCallBack callback);

	public void setPhoneNumber(String uid, String userName, String phone, ResponseCallBack callback);

	public void updatePassword(String uid, String oldPass, String nowPass, ResponseCallBack callback);

	/**
	 * This is the only method that takes a Context.
	 */
	public void updateStatistics(Context context, ResponseCallBack callback);

	public void validLogin(String username, String password, ResponseCallBack callback);
}
