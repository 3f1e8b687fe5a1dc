/*
 * Holds the shared payment result codes and the static helpers IAP plugins use to build an order
 * request, post it to the framework server, resolve a notify URL and deliver results to the game.
 * getOrderInfo turns the product hashtable into the server's order fields, getPayOrderId sends
 * them, and onPayResult moves to the GL thread to hand each result to the Cocos runtime bridge or
 * to native code.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.FrameworkServer;

import java.math.BigDecimal;
import java.util.Hashtable;

public class IAPWrapper {
    
    /** Payment initialization succeeded
     */
    public static final int PAYRESULT_INIT_SUCCESS = 5;
    /** Pay success
     */
    public static final int PAYRESULT_SUCCESS = 0;
    /** Pay failed
     */
    public static final int PAYRESULT_FAIL = 1;
    /** User cancel the pay process 
     */
    public static final int PAYRESULT_CANCEL = 2;
    /**
     * Pay failed because network error.
     */
    public static final int PAYRESULT_NETWORK_ERROR = 3;
    /** Product information is incomplete
     */
    public static final int PAYRESULT_PRODUCTIONINFOR_INCOMPLETE = 4;
    /** Payment initialization failed
     */
    public static final int PAYRESULT_INIT_FAIL = 6;
    /** Now pay is running
     */
    public static final int PAYRESULT_NOW_PAYING = 7;
    /** Recharge success
     */
    public static final int PAYRESULT_RECHARGE_SUCCESS = 8;
    
    /**
     * Lies outside the 0 to 8 range used by the other result codes.
     */
    public static final int PAYRESULT_PAYEXTENSION = 30000;
    
	/**
	 * Returns null when info lacks any of Product_Id, Product_Name, Product_Price, Product_Count,
	 * Role_Id, Role_Name or Server_Id, and on any exception, such as a non-numeric price or count,
	 * or a null userId, which Hashtable.put rejects.
	 */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> info,String userId){
		
		Hashtable<String, String> orderInfo = null;
        try {
        	String productId = info.get("Product_Id");
        	String productName = info.get("Product_Name");
        	String productPrice = info.get("Product_Price");
        	String productCount = info.get("Product_Count");
      
            String roleId = info.get("Role_Id");
            String roleName = info.get("Role_Name");
            String serverId = info.get("Server_Id");
            
            if (productId==null||productName==null||productPrice==null||productCount==null
            		||roleId==null||roleName==null||serverId==null) {
            	return null;
            }
            
            String ext = info.get("EXT");//Developer info

    		int count = Integer.parseInt(productCount);
			// A count of zero or less counts as 1 for the money only: price "6.5" with count "0"
			// gives money "6.5", while coin_num keeps the original "0".
			count = count <= 0 ? 1 : count;
			double price = new BigDecimal(productPrice.trim()).multiply(new BigDecimal(count)).doubleValue();
            
            orderInfo = new Hashtable<String, String>();
            orderInfo.put("money", String.valueOf(price));
            orderInfo.put("coin_num", productCount);
            orderInfo.put("game_user_id", roleId);
            orderInfo.put("game_server_id", serverId);
            orderInfo.put("product_id", productId);
            orderInfo.put("product_name",productName);
            orderInfo.put("user_id", userId);
            
            if (ext != null) {
            	// EXT is optional; without it no private_data key is sent.
            	orderInfo.put("private_data", ext);
            }
        } catch (Exception e) {
        	orderInfo = null;
            e.printStackTrace();
        }
    	return orderInfo;
	}
	
	public static void getPayOrderId(Context context,Hashtable<String, String> orderInfo,SdkHttpListener listener){
		FrameworkServer.postOrder(context, orderInfo, listener);
	}
	
	/**
	 * Implemented in native code, which must be loaded before a result reaches this call.
	 */
	static native void nativeOnPayResult(String className, int ret, String msg);

    /**
     * The sender name is the class name with dots replaced by slashes, e.g.
     * com/elravik/framework/IAPOnlinePelvoDex8. The Cocos runtime bridge, when present, is used
     * instead of the native call.
     */
    public static void onPayResult(final InterfaceIAP curObj, final int curRet, final String curMsg) {
        // Delivery is queued to the GL thread rather than run on the caller's thread.
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public final void run() {
                // Class name plus the IAP plugin type, in slash-separated form
                String senderName = curObj.getClass().getName() + InterfaceIAP.PluginType;
                senderName = senderName.replace('.', '/');
                // The bridge is looked up at delivery time, so whichever is present when the
                // Runnable runs receives the result.
                if (null != PluginWrapper.getCocosRuntimeBridge()) {
                    PluginWrapper.getCocosRuntimeBridge().elraVikOnPayResult(senderName, curRet,
                            curMsg);
                } else
                    nativeOnPayResult(senderName, curRet, curMsg);
            }
        });
    }
    
    /**
     * Uses the developer-info value under the plugin's simple class name plus _notify_url, e.g.
     * IAPOnlinePelvoDex_notify_url, when present and non-empty, else defaultValue; when the
     * server's notify status is on, the URL is wrapped by toNotifyRelayUrl. Any exception,
     * including a null status, is swallowed and the URL chosen so far is returned.
     */
    public static String replaceNotifyURL(Class<?> pluginClass, String defaultValue) {
        String notifyUrl = defaultValue;

        try {
            Hashtable<String, String> dvInfo = Wrapper.getDeveloperInfo();
            String plugInName = pluginClass.getSimpleName();
            String key_notice_url = plugInName + "_notify_url";

            if (Wrapper.getDeveloperInfo().containsKey(key_notice_url)
                    && !dvInfo.get(key_notice_url).isEmpty()) {
                notifyUrl = dvInfo.get(key_notice_url);
            } else {
                notifyUrl = defaultValue;
            }
            String status = FrameworkServer.getNotifyStatus();
            if (status.equals("on")) {
                notifyUrl = FrameworkServer.toNotifyRelayUrl(notifyUrl);
            }
            PluginHelper.LogD("NOTIFY_URL", notifyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifyUrl;
    }
}
