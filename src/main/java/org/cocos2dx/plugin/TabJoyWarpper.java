/*
 * Bridges the plugin interface to the Tapjoy SDK, holding all of its state in static fields shared
 * across instances. configDeveloperInfo posts InitTabjoy to the main thread, which connects using
 * the app_id and secretKey entries. Later calls go through the SDK's shared connect instance.
 * MessageReceiveProcess takes JSON commands: the CallFunction field picks a handler and the Param
 * object carries its arguments, and each handler runs on the main thread.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.tapjoy.TapjoyConnect;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TabJoyWarpper implements InterfaceIAP{
    private static final String LOG_TAG = "TabJoyWarpper";
    private static Activity activity_ = null;
	/**
	 * Set by the constructor and passed as the source when an error is reported through
	 * IAPWrapper.onMessageResult.
	 */
	private static TabJoyWarpper instance = null;
	private static Handler handler_ = null;
    private static boolean is_debug_ = false;
    private static Hashtable<String, String> curProductInfo = null;
    private static int totalramSize = 0;
    private static String pmid_ = "unknown";
    private static String charge_build_info_ = "{}";
    
    public static void SetTotalRamSize(int size){
    	totalramSize = size;
    }
    
    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }
    
    protected static void LogD(String msg) {
        if (is_debug_) {
            Log.d(LOG_TAG, msg);
        }
    }

    public TabJoyWarpper(Context context) {
    	// The context must be an Activity or the cast throws. The newest instance overwrites
    	// activity_ and instance for every caller.
    	activity_ = (Activity) context;
		instance = this;
    }
    
    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        LogD("initDeveloperInfo invoked " + cpInfo.toString());
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
               InitTabjoy(activity_, cpInfo,is_debug_);
            }
        });
    }
    
    @Override
    public void payForProduct(Hashtable<String, String> info) {       
        LogD("payForProduct invoked " + info.toString());
    }
    
    @Override
	public void setDebugMode(boolean debug) {
		is_debug_ = debug;
	}
    
    @Override
	public String getSDKVersion() {
		return "1.0.0";
	}
	
    /**
     * Returns false when there is no active network or the lookup throws. Otherwise it reports
     * whether the active network is available.
     */
    private boolean networkReachable() {
        boolean reachable = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) activity_.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
                reachable = false;
            } else {
                reachable = netInfo.isAvailable();
            }
        } catch (Exception e) {
            LogE("Fail to check network status", e);
        }
        LogD("NetWork reachable : " + reachable);
        return reachable;
    }
    
    @Override
    public String getPluginVersion() {
    	return "1.0.0";
	}

	public static void InitTabjoy (Activity activity ,Hashtable<String, String> cpInfo,boolean is_debug){
		try {
			String appId = cpInfo.get("app_id"); 
			String secretKey = cpInfo.get("secretKey");
			
			// The connection is made with the static activity_ that the constructor set.
			TapjoyConnect.requestTapjoyConnect(activity_, appId, secretKey);
			
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
		}
	}
	
	public void MessageReceiveProcess(String strData){
		final String strJSON = strData;
		PluginWrapper.runOnMainThread(new 	Runnable() 
    	{
			public	void run() 
			{
				try {
					JSONObject json_data = new JSONObject(strJSON);
					// optString with a null default returns null when CallFunction is absent,
					// which selects the error reply carrying errorCode 60001 and errorMSG "empty
					// Function". A name that matches no handler is ignored and gets no reply.
					String callFunction = json_data.optString("CallFunction", null);
					if(callFunction == null){
						JSONObject json_send = new JSONObject();
						json_send.put("errorCode", 60001);
						json_send.put("errorMSG", "empty Function");
						IAPWrapper.onMessageResult(instance, 60001, json_send.toString());
					}
						else if(callFunction.equals("ShowAdList")){
							ShowOfferWall(strJSON);
						}
						else if(callFunction.equals("SetAccountID")){
							SetAccountID(strJSON);
						}
						else if(callFunction.equals("SetCurrencyMultiplier")){
							SetCurrencyMultiplier(strJSON);
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}	
			}
    	});
		
	}
	
	
	public static void SetAccountID(String strJSON){
		LogD("SetAccountID : "+strJSON);
		String AccountID = "";
		try{
			JSONObject json_data = new JSONObject(strJSON);
			// AccountID falls back to an empty string when the key is absent, and that empty ID is
			// still sent to the SDK.
			AccountID = json_data.optJSONObject("Param").optString("AccountID");
		}catch (JSONException e){e.printStackTrace();}
		LogD("Account ID : "+AccountID);
		
		try {
            // This blocks the current thread for 60 ms before the SDK call; when dispatched it is
            // the main thread. An interrupt just ends the wait early. The other two handlers pause
            // the same way.
            Thread.sleep(60);
        } catch (InterruptedException e) {
        }
		
		TapjoyConnect.getTapjoyConnectInstance().setUserID(AccountID);
	}
	
	/**
	 * Posts the completion report to the main thread. actionId is final so the Runnable can
	 * capture it.
	 */
	public void actionComplete(final String actionId){
		PluginWrapper.runOnMainThread(new Runnable() 
    	{
			public void run() 
			{
		TapjoyConnect.getTapjoyConnectInstance().actionComplete(actionId);
			}
		});
	}
	
	
	public static void ShowOfferWall(String strJSON){
		LogD("ShowOfferWall : "+strJSON);
		String currencyID = "";
		boolean enableCurrencySelector = false;
		try{
			JSONObject json_data = new JSONObject(strJSON);
			currencyID = json_data.optJSONObject("Param").optString("currencyID");
			// optInt defaults to 0, so only a value of exactly 1 turns the selector on. For
			// example, Param {"currencyID":"gold"} shows offers for "gold" with no selector.
			if(json_data.optJSONObject("Param").optInt("enableCurrencySelector") == 1)
				enableCurrencySelector = true;
		}catch (JSONException e){e.printStackTrace();}
		LogD("Account ID : "+currencyID);
		
		try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
        }
		
		TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(	currencyID,enableCurrencySelector);
	}
	
	public static void SetCurrencyMultiplier(String strJSON){
		LogD("SetCurrencyMultiplier : "+strJSON);
		float multiplier = 0;
		try{
			JSONObject json_data = new JSONObject(strJSON);
			// Without a Param object the multiplier stays 0. With Param present but no Mult key,
			// getDouble throws, and 0 is still sent. For example, {"Param":{"Mult":1.5}} sets
			// 1.5f.
			if(json_data.optJSONObject("Param") != null)
				multiplier = (float)json_data.optJSONObject("Param").getDouble("Mult");
		}catch (JSONException e){e.printStackTrace();}
		LogD("Account ID : "+multiplier);
		
		try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
        }
		
		TapjoyConnect.getTapjoyConnectInstance().setCurrencyMultiplier(multiplier);
	}
	
	
}
