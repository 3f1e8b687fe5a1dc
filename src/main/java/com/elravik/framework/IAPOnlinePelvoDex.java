/*
 * Bridges a game's purchase requests to the PelvoDex payment center and reports every outcome
 * through IAPWrapper.onPayResult with this object as sender. Construction reads the developer
 * parameters and queues SDK init on the main thread, which also registers the trade listener that
 * turns the payment center's finish callback into success or failure results. A purchase needs
 * that init to have succeeded; it then checks network and login, posts an order to the framework
 * server, stores the returned id in mOrderId, and only then opens the payment UI with that id.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elravik.Util.SdkHttpListener;
import com.pelvodex.paymentmain.business.onTradeListener;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP plugin for the PelvoDex payment center. Every outcome, init included, goes out through
 * payResult with this object as sender.
 */
public class IAPOnlinePelvoDex implements InterfaceIAP{
	
	private static final String LOG_TAG = "IAPOnlinePelvoDex";
	/**
	 * Set only when the order server replies with status ok; null until the first such reply, and
	 * overwritten by each later purchase.
	 */
	private String mOrderId;
	
	private Activity mActivity = null;
	/**
	 * Holds this instance so the anonymous callbacks can pass it as the sender to
	 * IAPWrapper.onPayResult.
	 */
	private InterfaceIAP mIAPOnline = null;
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException; since init is queued
	 * from here, PAYRESULT_INIT_SUCCESS or PAYRESULT_INIT_FAIL follows construction.
	 */
	public IAPOnlinePelvoDex(Context context) {
        mActivity = (Activity) context;
        mIAPOnline = this;
        
        Hashtable<String, String> curCPInfo = PluginHelper.getParamsInfo();
        configDeveloperInfo(curCPInfo);
	}

	@Override
	public void payForProduct(Hashtable<String, String> info) {
        LogD("payForProduct(" + info.toString() + ")invoked!");
        final Hashtable<String, String> productInfo = info;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	// Checks run in this order: SDK not initialized gives PAYRESULT_FAIL, no network
            	// gives PAYRESULT_NETWORK_ERROR, otherwise an order is requested, after a login if
            	// the user is not yet logged in.
            	if (!PelvoDexWrapper.getInstance().SDKinited()) {
                    payResult(IAPWrapper.PAYRESULT_FAIL, "initSDK failed!");
                } else if (!PluginHelper.networkReachable(mActivity)) {
                    payResult(IAPWrapper.PAYRESULT_NETWORK_ERROR, "Network not available!");
                } else {
                    if (PelvoDexWrapper.getInstance().isLogined()) {
                        getPayOrderId(productInfo);
                    } else {
                        // A failed login ends the purchase with PAYRESULT_FAIL; a successful one
                        // continues exactly as the logged-in path does.
                        PelvoDexWrapper.getInstance().userLogin(mActivity, new ILoginCallback() {
                            public void onSuccessed(int resultCode, String data) {
                                getPayOrderId(productInfo);
                            }
                            public void onFailed(int resultCode, String data) {
                                payResult(IAPWrapper.PAYRESULT_FAIL, "login fail");
                            }
                        });
                    }
                }
            }
        });
	}
	
	@Override
	public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
		
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return PelvoDexWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
		return PelvoDexWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getPluginId() {
        LogD("getPluginId() invoked!");
		return PelvoDexWrapper.getInstance().getPluginId();
	}

	@Override
	public String getOrderId() {
        LogD("getOrderId() invoked!");
		return mOrderId;
	}
	
	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // cpInfo must not be null, since toString is called on it before anything else.
        LogD("initDeveloperInfo invoked " + cpInfo.toString());
        final Hashtable<String, String> curCPInfo = cpInfo;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	ILoginCallback listener = new ILoginCallback(){
					@Override
					public void onSuccessed(int resultCode, String data) {
			        	payResult(IAPWrapper.PAYRESULT_INIT_SUCCESS, "init success");
			        }

					@Override
					public void onFailed(int resultCode, String data) {
			        	payResult(IAPWrapper.PAYRESULT_INIT_FAIL, "init fail");
			        }
            	};
            	
        		// A false return reports PAYRESULT_INIT_FAIL directly; the trade listener below is
        		// registered whether or not init succeeded.
        		if(!PelvoDexWrapper.getInstance().initSDK(mActivity, curCPInfo, listener, mIAPOnline)){
        			payResult(IAPWrapper.PAYRESULT_INIT_FAIL, "init fail");
        		}
        		
        		PaymentCenterInstance instance = PaymentCenterInstance.getInstance(mActivity);
        		instance.setTradeListener(new onTradeListener(){
        			/**
        			 * 交易结束回调
        			 * 
        			 * @param tradeInfo
        			 *            交易类型 例如：pay
        			 * @param tradeCode
        			 *            返回码（1=成功， 0=失败）
        			 * @param mIntent
        			 *            交易返回数据
        			 */
        			@Override
        			public void onTradeFinish(String tradeInfo, int tradeCode, Intent mIntent) {
        				LogD("========pay callback : "+tradeInfo+"Code : "+String.valueOf(tradeCode));
        				// Only code 1 and code 0 produce a result; any other code is logged and
        				// reports nothing. On success the user state is checked before the result
        				// is sent.
        				if (tradeCode == 1) {
        					PaymentCenterInstance
        						.getInstance(mActivity)
        						.getUsercenterApi(mActivity)
        						.checkUserState(mActivity);
        					payResult(IAPWrapper.PAYRESULT_SUCCESS, "pay success");
					    }else if(tradeCode == 0){
					    	payResult(IAPWrapper.PAYRESULT_FAIL, "tradeCode="+tradeCode);
					    }
        			}
        		});
            }
        });
	}
	
	private void getPayOrderId(final Hashtable<String, String> productInfo){
		// Null comes back when a required product or role field is missing, a number fails to
		// parse or the user id is null, and is reported as incomplete product info.
		Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, 
				PelvoDexWrapper.getInstance().getUserID());
		if(orderInfo==null){
			payResult(IAPWrapper.PAYRESULT_PRODUCTIONINFOR_INCOMPLETE, "something is null");
			return;
		}
		orderInfo.put("plugin_id", getPluginId());
		LogD("orderInfo:"+orderInfo.toString());
		
		IAPWrapper.getPayOrderId(mActivity, orderInfo, new SdkHttpListener() {
			@Override
			public void onResponse(String msg) {
				LogD("getPayOrderId onResponse:"+msg);
				try {
					JSONObject reply = new JSONObject(msg);
					String status = reply.getString("status");
					// Only status ok continues; the id must sit at data.order_id, and a missing
					// key throws JSONException, which is reported as PAYRESULT_FAIL below.
					if (status != null && status.equals("ok")) {
						
						JSONObject data = reply.getJSONObject("data");
						mOrderId = data.getString("order_id");
						// mOrderId is set first because payOnline passes it to the payment UI.
						payOnline(productInfo);
					} else {
						payResult(IAPWrapper.PAYRESULT_FAIL, "status error");
					}
				
				} catch (JSONException e) {
					LogE("getPayOrderId response error", e);
					payResult(IAPWrapper.PAYRESULT_FAIL, "getPayOrderId onResponse error");
				}					
			}
			
			@Override
			public void onError() {
				payResult(IAPWrapper.PAYRESULT_FAIL, "getPayOrderId onError");
			}
		});
	}

	private void payOnline(final Hashtable<String, String> info){

    	try {
    		final String productPrice = info.get("Product_Price");
    		final String productName = info.get("Product_Name");
    		final String productCount = info.get("Product_Count");
    		final String serverId = info.get("Server_Id");
    		
    		String roleLevel = info.get("Role_Grade");
    		// Role_Grade is not required by getOrderInfo; if it is missing or not a number,
    		// parseInt throws and the catch below ends the purchase with PAYRESULT_FAIL.
    		final int level = Integer.parseInt(roleLevel);
            
            final BigDecimal price = new BigDecimal(productPrice.trim());
            final int count = Integer.parseInt(productCount);
            // Multiplied in decimal: price "6.5" and count "2" give 13.0, passed to pay as "13.0".
            final double money = price.multiply(new BigDecimal(count)).doubleValue();
            
			LogD("pay params:" + info);
			
			// The try covers only the parsing done on this thread; the Runnable runs later on the
			// main thread, setting user area, name and level before pay is called.
			PluginWrapper.runOnMainThread(new Runnable() {
	            @Override
	            public void run() {
	        		PaymentCenterInstance instance = PaymentCenterInstance.getInstance(mActivity);
	        		instance.setUserArea(serverId);
	        		instance.setUserName(PelvoDexWrapper.getInstance().getUserID());
	        		instance.setUserLevel(level);
	        		instance.getUsercenterApi(mActivity).pay(mActivity, productName, String.valueOf(money), mOrderId);
	            }
			});
		} catch (Exception e) {
			LogE("payInSDK error", e);
            payResult(IAPWrapper.PAYRESULT_FAIL, "payInSDK error");
		}
	}

	protected void LogE(String msg, Exception e) {
		if (e == null)
			PluginHelper.LogE(LOG_TAG, msg);
		else
			PluginHelper.LogE(LOG_TAG, msg, e);
	}

	protected void LogD(String msg) {
		// Errors thrown while logging go to LogE instead of reaching the caller.
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}
	
	/**
	 * Every result in this class ends here, logged and then forwarded with mIAPOnline as sender.
	 */
	private void payResult(int ret, String msg){
		LogD("payResult: "+ret + " msg : "+msg);
		IAPWrapper.onPayResult(mIAPOnline, ret, msg);
	}
}
