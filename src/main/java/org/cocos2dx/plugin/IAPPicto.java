/*
 * Connects a cocos2dx game to an external account, billing, notice, gift box and push messaging
 * SDK, and reports SDK events back to the game as JSON strings through IAPWrapper.onMessageResult.
 * configDeveloperInfo runs InitPicto on the main thread. InitPicto builds a Handler that turns
 * each known SDK message code into a JSON reply, starts the SDK with values from the developer
 * info table, sends the PMID and starts authentication. After that, the game drives the SDK
 * through MessageReceiveProcess, which reads "CallFunction" from a JSON request and dispatches to
 * one helper per name. The activity, the plugin instance, the PMID and the debug flag live in
 * static fields, so the constructor must run before any method that reads them.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.auth.Authenticator;
import com.belnenex.auth.Billing;
import com.belnenex.auth.ChargeBuildInfo;
import com.belnenex.customer_service.CustomerService;
import com.belnenex.event.coupon.Coupon;
import com.belnenex.exitapp.ExitApp;
import com.belnenex.exitapp.ExitAppActivity;
import com.belnenex.gcm.GCM;
import com.belnenex.general_termsofuse.GeneralTermsOfUse;
import com.belnenex.giftbox.Giftbox;
import com.belnenex.giftbox.GiftboxDesc;
import com.belnenex.notice.Notice;

import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin bridge between the game and the com.belnenex SDK. Results go back as JSON strings through
 * IAPWrapper.onMessageResult, each with "errorCode", "errorMSG", "CallFunction" and usually
 * "data".
 */
public class IAPPicto implements InterfaceIAP {
    
    private static final String LOG_TAG = "IAPPicto";
    /**
     * Set by the constructor. The static helpers use it for dialogs, intents, config deletion and
     * PMID creation, so they need a constructed plugin first.
     */
    private static Activity activity_ = null;
    /**
     * The instance passed to every onMessageResult call, so replies are routed to this plugin. It
     * is null until the constructor runs, and the most recently constructed instance wins.
     */
    private static IAPPicto picto_ = null;
    private static Handler handler_ = null;
    /**
     * Gates LogD output and is passed to the SDK in InitPicto and GetSDKVer. configDeveloperInfo
     * reads it only when its runnable runs, so setDebugMode must come before that for debug mode
     * to reach initialisation.
     */
    private static boolean is_debug_ = false;
    private static Hashtable<String, String> curProductInfo = null;
    private static int totalramSize = 0;

    
    
    /**
     * Stays "unknown" until InitPicto computes it after Main.Init. SetPMID and SendGCMTest1 use
     * whatever value is current, so an early "PMID" request reports "unknown".
     */
    private static String pmid_ = "unknown";
    private static String charge_build_info_ = "{}";
    
    /**
     * Filled from Authenticator only on auth success. It is null before that, or when the SDK
     * returns no list.
     */
    public ArrayList<ChargeBuildInfo> mChargeBuildInfos = null;
    
    //-------------------------------------------------------------------------------------------------------------//
    
    public IAPPicto(Context context)
    {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity_ = (Activity) context;
        picto_ = this;
    }
    
    public static void SetTotalRamSize(int size)
    {
    	totalramSize = size;
    }
    
    protected static void LogE(String msg, Exception e)
    {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }
    
    protected static void LogD(String msg)
    {
        // Debug messages are dropped unless setDebugMode(true) was called. Errors always go
        // through LogE.
        if (is_debug_) 
        {
            Log.d(LOG_TAG, msg);
        }
    }
    
    @Override
    public void configDeveloperInfo(final Hashtable<String, String> cpInfo) 
    {
    
        LogD("initDeveloperInfo invoked " + cpInfo.toString());
        // InitPicto must run on the main thread because the Handler it creates binds to the Looper
        // of the thread that constructs it, and all SDK callbacks are delivered there.
        PluginWrapper.runOnMainThread(new Runnable() { @Override public void run() { InitPicto(activity_, cpInfo, is_debug_); }  });
    }
    
    
    
    public static void initializeGCM()
    {
    	// Same GCM initialisation the handler performs after auth succeeds or fails, exposed as a
    	// standalone call.
    	boolean ret = GCM.InitializeGCM(Utils.GCM_CHANNEL_TYPE.GOOGLE_PLAY);
		IAPPicto.LogD("InitGCM: " + ret);
    }
    
    @Override
    public void payForProduct(Hashtable<String, String> info) 
    {
    	LogD("payForProduct invoked " + info.toString());
    }
    
    @Override
    public void setDebugMode(boolean debug) 
    {
        is_debug_ = debug;
    }

    @Override
    public String getSDKVersion() {
        return Main.GetSDKVer(is_debug_);
    }
    
    private boolean networkReachable()
    {
        // Defaults to false, so both the no-active-network case and any exception thrown while
        // querying the connectivity service report the network as unreachable.
        boolean reachable = false;
        try {
            ConnectivityManager conn = (ConnectivityManager)activity_.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null)
            {
                reachable = false;
            }
            else
            {
                // With an active network the result is its availability flag, not its connected
                // state.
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
		// A fixed plugin version, independent of the SDK version reported by getSDKVersion.
		return "1.0.0";
	}
	

	//---------------------------------------- InitPicto


	@SuppressLint("HandlerLeak")
	public static void InitPicto(final Activity activity , Hashtable<String, String> cpInfo , boolean is_debug)
    {
    	try
    	{
    		// Each branch compares msg.what against one Utils.HANDLER_MSG code, and message codes
    		// that match none are ignored. Every reply puts errorCode, errorMSG and CallFunction
    		// at the top level, and the game must match these strings exactly as written,
    		// including spellings such as "Messeage".
    		Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                	//------ On Auth Successs
                	if(Utils.HANDLER_MSG.ON_AUTH_SUCCESSED.get()==msg.what)
                	{
                		Log.d("Billing","ON_AUTH_SUCCESSED");
                		
                		// Fetches the price list the SDK holds once authentication has succeeded.
                		picto_.mChargeBuildInfos = Authenticator.GetChargeBuildInfo();
                		
                		if(picto_.mChargeBuildInfos != null)
                		{
                			JSONObject json_send = new JSONObject();
                			JSONObject data = new JSONObject();
                			try {
    							json_send.put("errorCode", 0);
    							json_send.put("errorMSG", "CHARAGE_BUILD_INFO");
    							json_send.put("CallFunction", "getChargeBuildInfo");
    						} catch (JSONException e1) {
    			
    							e1.printStackTrace();
    						}
                			// Keys are numbered from 1, so a list of two items yields data1 and
                			// data2 inside "data". If a put fails, number is not advanced, and the
                			// next item reuses that key.
                			int number = 1;
                			for(ChargeBuildInfo _info : picto_.mChargeBuildInfos)
                			{
                				Log.i("Billing", "itemCode = [" + _info.m_code + "] price = [" + _info.m_price + "] quantity  =[" + _info.m_quantity + "] desc = [" + _info.m_desc + "]");
                				
                				try {
									JSONObject info = new JSONObject();
									info.put("itemCode", _info.m_code);
									info.put("price", _info.m_price);
									info.put("quantity", _info.m_quantity);
									info.put("desc", _info.m_desc);
									
									data.put("data"+number, info);
									
									number++;
								} catch (JSONException e) {
								
									e.printStackTrace();
								}
                			}
                			
                			try {
								json_send.put("data", data);
							} catch (JSONException e) {
							
								e.printStackTrace();
							}
                			// This reply is sent before the AuthSuccessed reply below, so the game
                			// receives the charge list first.
                			IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                		}
                		else {
                			Log.d("Billing","mCharageBuildInfos is null");
                		}
                		
                    	// GCM is initialised after authentication on both the success and the
                    	// failure path.
                    	boolean ret = GCM.InitializeGCM(Utils.GCM_CHANNEL_TYPE.GOOGLE_PLAY);
                    	Log.d("GCM","InitGCM: " + ret);
                		
                		
                		JSONObject json_send = new JSONObject();
                		try {
							json_send.put("errorCode", 0);
							json_send.put("errorMSG", "ON_AUTH_SUCCESSED");
							json_send.put("CallFunction", "AuthSuccessed");
					
							JSONObject info = new JSONObject();
							info.put("Messeage", "ON_AUTH_SUCCESSED");
							
							json_send.put("data", info);
							
							IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
						} catch (JSONException e) {
				
							e.printStackTrace();
						}
                		
                		
                	}
                	//------ On Auth Fail
                	else if(Utils.HANDLER_MSG.ON_AUTH_FAILED.get()==msg.what)
                	{
                    	boolean ret = GCM.InitializeGCM(Utils.GCM_CHANNEL_TYPE.GOOGLE_PLAY);
                    	Log.d("GCM","InitGCM: " + ret);
                		
                		JSONObject json_send = new JSONObject();
                		try {
							// Failure uses errorCode 60007. msg.obj goes under "PictoCode", and
							// with org.json a null value removes the key instead of storing it.
							json_send.put("errorCode", 60007);
							json_send.put("errorMSG", "ON_AUTH_FAILED");
							json_send.put("CallFunction", "AuthFailed");
							
							JSONObject info = new JSONObject();
							info.put("Messeage", "ON_AUTH_FAILED");
							info.put("PictoCode", msg.obj);
							
							json_send.put("data", info);
							
							IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
                		
                	}
                	else if(Utils.HANDLER_MSG.ON_CLOSE_EXIT_APP_WINDOW.get()==msg.what)
                	{
                		// msg.arg1 carries the close type. EXIT maps to GameExit, CANCEL maps to
                		// EmptyFunction, and any other value sends no reply.
                		if(ExitAppActivity.CLOSE_TYPE.EXIT.get()==msg.arg1)
                		{
                			JSONObject json_send = new JSONObject();
                    		try {
    							json_send.put("errorCode", 0);
    							json_send.put("errorMSG", "CLOSE_TYPE.EXIT");
    							json_send.put("CallFunction", "GameExit");
    							
    							JSONObject info = new JSONObject();
    							info.put("Messeage", "CLOSE_TYPE.EXIT");
    							
    							json_send.put("data", info);
    							
    							IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
    						} catch (JSONException e) {
    							
    							e.printStackTrace();
    						}
                		}
                		else if(ExitAppActivity.CLOSE_TYPE.CANCEL.get()==msg.arg1)
                		{
                			JSONObject json_send = new JSONObject();
                    		try {
    							json_send.put("errorCode", 0);
    							json_send.put("errorMSG", "CLOSE_TYPE.CANCEL");
    							json_send.put("CallFunction", "EmptyFunction");
    							
    							JSONObject info = new JSONObject();
    							info.put("Messeage", "CLOSE_TYPE.CANCEL");
    							
    							json_send.put("data", info);
    							
    							IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
    						} catch (JSONException e) {
    							
    							e.printStackTrace();
    						}
                		}
                	}
                	else if(Utils.HANDLER_MSG.ON_CLOSE_GENERAL_TERMSOFUSE.get()==msg.what)
                	{
                		// This branch and the ON_CLOSE_TERMSOFUSE branch below build the same
                		// replies, GameExit when arg2 is 1 and CloseTermofuse otherwise. They
                		// differ only in the errorMSG and Messeage text on the exit path.
                		JSONObject json_send = new JSONObject();
                		try {
                			
                			// arg2 == 1 means the game should quit; else arg1 (the approval) is passed
                			// back under "Messeage".
                			if(msg.arg2 == 1)
                			{
                				json_send.put("errorCode", 0);
            					json_send.put("errorMSG", "ON_CLOSE_TERMSOFUSE");
            					json_send.put("CallFunction", "GameExit");
        					
        						JSONObject info = new JSONObject();
        						info.put("Messeage", "ON_CLOSE_TERMSOFUSE");
        					
        						json_send.put("data", info);
        					
        						IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                			}
                			else
                			{
    							json_send.put("errorCode", 0);
    							json_send.put("errorMSG", "ON_CLOSE_TERMSOFUSE");
    							json_send.put("CallFunction", "CloseTermofuse");
    							
    							JSONObject info = new JSONObject();
    							info.put("Messeage", msg.arg1);
    							
    							json_send.put("data", info);
    							
    							IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                			}

						} catch (JSONException e) {
							
							e.printStackTrace();
						}
                	}
                	else if(Utils.HANDLER_MSG.ON_CLOSE_TERMSOFUSE.get()==msg.what)
                	{
                		JSONObject json_send = new JSONObject();
                		try {
                			// Same rule as the general terms branch: arg2 equal to 1 asks the game
                			// to exit, and any other value returns arg1.
                			if(msg.arg2 == 1)
                			{
                				json_send.put("errorCode", 0);
            					json_send.put("errorMSG", "ON_CLOSE_TERMSOFUSE.EXIT");
            					json_send.put("CallFunction", "GameExit");
            					
            					JSONObject info = new JSONObject();
            					info.put("Messeage", "ON_CLOSE_TERMSOFUSE.EXIT");
            					
            					json_send.put("data", info);
            					
            					IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                			}
                			else
                			{
    							json_send.put("errorCode", 0);
    							json_send.put("errorMSG", "ON_CLOSE_TERMSOFUSE");
    							json_send.put("CallFunction", "CloseTermofuse");
    							
    							JSONObject info = new JSONObject();
    							// arg1 is stored as a number, not a string, under "Messeage".
    							info.put("Messeage", msg.arg1);
    							
    							json_send.put("data", info);
    							
    							IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                			}

						} catch (JSONException e) {
							
							e.printStackTrace();
						}
                	}
                	else if(Utils.HANDLER_MSG.ON_CLOSE_NOTICE_WINDOW.get()==msg.what)
                	{
                		JSONObject json_send = new JSONObject();
                		try {
							// Notice windows opened by PictoNotice and PictoEventPopup both report
							// their closing through this one reply.
							json_send.put("errorCode", 0);
							json_send.put("errorMSG", "Success");
							json_send.put("CallFunction", "CloseNotice");
							
							JSONObject info = new JSONObject();
							info.put("Messeage", "ON_CLOSE_NOTICE");
							
							json_send.put("data", info);
							IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                		} catch (JSONException e) {
							
							e.printStackTrace();
						}
                	}
                	else if(Utils.HANDLER_MSG.ON_BUY_ITEM_SUCCESSED.get()==msg.what)
                	{
                		Log.d("Buy Item","Buy Item Success : " + msg.obj);
                		
                		JSONObject json_send = new JSONObject();
                		try {
                			json_send.put("errorCode", 0);
                			json_send.put("errorMSG", "ON_BUY_ITEM_SUCCESSED");
							json_send.put("CallFunction", "BuyItemSuccess");
							
							JSONObject info = new JSONObject();
						    info.put("os", "android");
						    // The purchased item code comes from msg.obj. If it is null the "code"
						    // key is left out.
						    info.put("code", msg.obj);
						
							json_send.put("data", info);
							
							IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                		} catch (JSONException e) {
							
							e.printStackTrace();
						}
                	}
                	else if(Utils.HANDLER_MSG.ON_BUY_ITEM_FAILED.get()==msg.what)
                	{
                		Log.d("Buy Item","Buy Item Failed Obj : " + msg.obj);
                		Log.d("Buy Item","Buy Item Failed arg0 : " + msg.arg1);
                	    
                	    JSONObject json_send = new JSONObject();
                	    try {
                	    	// Unlike most replies, errorCode carries the SDK's arg1 and errorMSG
                	    	// carries msg.obj, which is repeated under data.Messeage.
                	    	json_send.put("errorCode", msg.arg1);
                	    	json_send.put("errorMSG", msg.obj);
                	    	json_send.put("CallFunction", "ErrorMessageBox");
                	    	
                	    	JSONObject info = new JSONObject();
                	    	
                	    	info.put("Messeage", msg.obj);
                	    	
                	    	json_send.put("data", info);
                	    	
                	    	IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                	    } catch (JSONException e) {
                	    	
                	    	e.printStackTrace();
                	    }
                	}
                	else if(Utils.HANDLER_MSG.ON_REFRESH_GIFTBOX.get()==msg.what)
                	{
                		// Requires msg.obj to be a HashMap of GiftboxDesc. Only JSONException is
                		// caught around the reply, so any other object type makes the cast throw
                		// out of handleMessage.
                		HashMap<String, GiftboxDesc> descs = (HashMap<String, GiftboxDesc>) msg.obj;
                		LogD("refresh gift box : " + new JSONObject(descs).toString());
                		
                		JSONObject json_send = new JSONObject();
                		 try {
                    		 json_send.put("errorCode", 0);
                    		 json_send.put("errorMSG", "Refresh_Success");
                    		 json_send.put("CallFunction", "RefreshGiftBoxResult");
                    		 
                    		 JSONObject info = new JSONObject();
                    		 info.put("Messeage", "Call Data");
                    		 
                    		 JSONArray outputData = new JSONArray();
                    		 
                    		 
                    		 // Only each entry's m_sku is sent, as a JSONArray placed directly
                    		 // under "data". Two entries give, for example, ["skuA","skuB"], in
                    		 // HashMap iteration order, which is unspecified.
                    		 for (Map.Entry<String, GiftboxDesc> entry : descs.entrySet()) {
                    			 outputData.put(entry.getValue().m_sku);
                    		 }
                    		 
                    		 json_send.put("data", outputData);
                    		 LogD("send data : " + json_send.toString());
                    		 IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                		 } catch (JSONException e) {
                		
                			e.printStackTrace();
                		}
                	}
                	else if(Utils.HANDLER_MSG.ON_EXIST_NEW_GIFT.get()==msg.what)
                	{
                		JSONObject json_send = new JSONObject();
                		try {
	               			json_send.put("errorCode", 0);
	               			json_send.put("errorMSG", "New Gift");
	               			json_send.put("CallFunction", "NewGiftResult");
	               			
	               			JSONObject info = new JSONObject();
	               			// Passes the SDK's integer arg1 unchanged under "Messeage".
	               			info.put("Messeage", msg.arg1);
	               			json_send.put("data", info);
	               			
	               			IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
               			} catch (JSONException e) {
               		
               				e.printStackTrace();
               			}
                	}
                	else if(Utils.HANDLER_MSG.ON_TAKE_GIFT_RESULT.get()==msg.what)
                	{
            			// Requires msg.obj to be a JSONArray. It ends up nested as data.data in
            			// the reply.
            			JSONArray gifts = (JSONArray)msg.obj;
            			
                		JSONObject json_send = new JSONObject();
                		try {
                			json_send.put("errorCode", 0);
        					json_send.put("errorMSG", "Take Gift");						
        					json_send.put("CallFunction", "TakeGiftResult");
        					
        					JSONObject info = new JSONObject();
        					info.put("Messeage", "Call Data");
        					info.put("data", gifts);
        					json_send.put("data", info);
        					
        					IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
                		} catch (JSONException e) {
                		
                			e.printStackTrace();
                		}  
                	}
                	else if(Utils.HANDLER_MSG.ON_CLOSE_COUPON.get()==msg.what)
                	{
            			// Coupon results are sent as the top-level "data" array, without the
            			// Messeage wrapper the other replies use.
            			JSONArray couponResults = (JSONArray)msg.obj;
            			
                		JSONObject json_send = new JSONObject();
                		try {
                			json_send.put("errorCode", 0);
        					json_send.put("errorMSG", "CloseCouponWindow");
        					json_send.put("CallFunction", "CloseCouponWindow");
        					
        					json_send.put("data", couponResults);
        					IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
        					
                		} catch (JSONException e) {
                		
                			e.printStackTrace();
                		}
  
                	}
                }
                
                
            };
            
            // A missing key yields null here, which the integer parsing below rejects.
            String game_id = cpInfo.get("picto_game_id"); 
            String app_type = cpInfo.get("picto_app_type");
            String gcm_code = cpInfo.get("picto_gcm_code"); 
            String app_version = cpInfo.get("picto_app_version");
            String iap_server = cpInfo.get("picto_iap_server");
            
            
            
            // parseInt throws NumberFormatException on a null or non-numeric app type or version.
            // The outer catch then logs "Developer info is wrong!", so Main.Init, PMID setup and
            // authentication are all skipped.
            int int_app_type = Integer.parseInt(app_type);
            int int_app_version = Integer.parseInt(app_version);
           
            
            // The handler is passed to the SDK so that its events arrive in handleMessage above.
            // The trailing flags, null and 1 are passed as fixed values.
            Main.Init(activity, handler , game_id, int_app_version, Utils.APP_MARKET_TYPE.GOOGLE_PLAY, int_app_type, gcm_code, iap_server 
                	  , false, false, false, null ,  1);

            // Computed from the static activity_ rather than the activity parameter, and only
            // after Main.Init has run.
            pmid_ = Utils.CreatePMID(activity_);
            LogD("pmid: " + pmid_);
    
            // Pushes the freshly computed PMID to the game straight away, before authentication
            // starts.
            SetPMID();
    
            // Authentication is started last. Its outcome arrives later as ON_AUTH_SUCCESSED or
            // ON_AUTH_FAILED in the handler.
            Authenticator.DoAuth(null, false, false, false);
    	}
    	catch(Exception ex)
    	{
    		LogE("Developer info is wrong!", ex);
    	}
    }

	
    
    //---------------------------------------- Module Functions
	
	public void PictoDeleteConfigFiles()
	{
		LogD("PictoDeleteConfigFiles() invoked!");
		// Posts the deletion to the main thread. The static variant below runs on the caller's
		// thread and is the one MessageReceiveProcess uses, since that method already runs on the
		// main thread.
		PluginWrapper.runOnMainThread(new Runnable() { @Override public void run() { Utils.DeleteConfigFiles(activity_); }  });
	}
	
	public static void PictoDeleteConfigFiles1()
	{
		Utils.DeleteConfigFiles(activity_);
	}
	
	protected void PictoTermsOfUse()
	{
		LogD("PictoTermsOfUse invoked!");
		// Opens the terms page at a fixed address. Closing it is reported through the handler's
		// terms branches.
		GeneralTermsOfUse.Show("en.publisher.example/term.php", false, "");
	}
	
	public boolean PictoNotice()
	{
		LogD("PictoNotice invoked!");
		// The second argument false shows the regular notice, while PictoEventPopup passes true.
		// Both return the SDK's boolean and report closing as CloseNotice.
		return Notice.Show(0, false);
	}
	
	public boolean PictoEventPopup()
	{
		LogD("PictoEventPopup invoked!");
		return Notice.Show(0, true);
	}
	
	public void PictoCustomerService()
	{
		LogD("PictoCustomerService invoked!");
		// Opens the SDK's customer service screen on the main thread.
		PluginWrapper.runOnMainThread(new Runnable() { @Override public void run() { CustomerService.Show(activity_); }  });
	}
	public static void PictoCustomerService1()
	{
		LogD("PictoCustomerService invoked!");
		// The dispatcher maps "PictoCustomerService" to this static method, which shows a fixed
		// privacy page through GeneralTermsOfUse rather than CustomerService.
		GeneralTermsOfUse.Show("en.publisher.example/privacy_mobile.php", false, "");
		
	}
	public void PictoExit()
	{
		LogD("PictoExit invoked!");
		// The user's choice comes back as ON_CLOSE_EXIT_APP_WINDOW and becomes GameExit or
		// EmptyFunction.
		ExitApp.Show(activity_, 0, 0, 0);
	}
	
	
	protected void SendGCM(Hashtable<String, String> info)
	{
		// A null table returns without any reply to the game.
		if(info == null) return;
		
		PluginWrapper.runOnMainThread(new Runnable() { @Override public void run() { 
			
			try {
				String user_id = info.get("user_id");
				String ticker = info.get("gcm_ticker");
				String title = info.get("gcm_title");
				String msg = info.get("gcm_msg");
				
				// Ticker, title and message are URL-encoded as UTF-8, but user_id is passed
				// unencoded. A missing ticker, title or message makes encoding throw, and the
				// catch below logs it, so nothing is sent.
				GCM.SendGCM(user_id, URLEncoder.encode(ticker,"UTF-8"),  URLEncoder.encode(title,"UTF-8") ,URLEncoder.encode(msg,"UTF-8"));
				
			} catch (Exception e) {
				
				LogE("Send GCM fail!", e);
			} 
		}  });
	}
	
	public void SendGCMTest()
	{
		
		PluginWrapper.runOnMainThread(new Runnable() { @Override public void run() { 
			
			SendGCMTest1();
			
		}  });
	}
	
	public static void SendGCMTest1()
	{
		LogD("SendGCMTest() testing!");
		try {
			// Targets this device's own PMID with fixed test texts, so the result depends on
			// InitPicto having set pmid_.
			String user_id = pmid_;
			String ticker = "\ud478\uc26c \ud14c\uc2a4\ud2b8 \uc785\ub2c8\ub2e4.";
			String title = "\ud478\uc26c\ud14c\uc2a4\ud2b8....";
			String msg = "123344353 \ub9c8\u3158\u3153\uba38\u3163\u314f";
			
			GCM.SendGCM(user_id, URLEncoder.encode(ticker,"UTF-8"),  URLEncoder.encode(title,"UTF-8") ,URLEncoder.encode(msg,"UTF-8"));
			// After the send, a fixed test reply is returned with code 60000 and a body that is
			// not JSON.
			IAPWrapper.onMessageResult(picto_, 60000, "asdjsaldalsjkdkj");
		} catch (Exception e) {
			
			LogE("Send GCM fail!", e);
		}
	}
	
	/**
	 * The request is expected to look like {"CallFunction": name, "Param": {...}}. Handlers that
	 * take strJSON re-parse it to read their own Param fields, and the whole parse and dispatch
	 * runs on the main thread.
	 */
	public void MessageReceiveProcess(final String strData)
	{
		PluginWrapper.runOnMainThread(new Runnable() { @Override public void run() { 
			
			String strJSON = strData;

			try {
				JSONObject js = new JSONObject(strJSON);

				String callFunc = js.optString("CallFunction");

				if(callFunc == null)
				{
					JSONObject json_send = new JSONObject();
					json_send.put("errorCode", 60001);
					json_send.put("errorMSG", "empty Function");
					
			
					IAPWrapper.onMessageResult(picto_, 60001, json_send.toString());
				}
				else if(callFunc.equals("ShowCouponWindow"))
				{
					ShowCouponWindow();
				}
				else if(callFunc.equals("PictoEventPopup"))
				{
					PictoEventPopup();
				}
				else if(callFunc.equals("SendGCMTest"))
				{
					// Calls the static variant directly because this runnable already runs on the
					// main thread.
					SendGCMTest1();
				}
				else if(callFunc.equals("PictoExit"))
				{
					PictoExit();
				}
				else if(callFunc.equals("PictoNotice"))
				{
					PictoNotice();
				}
				else if(callFunc.equals("PictoTermsOfUse"))
				{
					PictoTermsOfUse();
				}
				else if(callFunc.equals("PictoDeleteConfigFiles"))
				{
					// Same reasoning: the static variant deletes immediately, since the code is
					// already on the main thread.
					PictoDeleteConfigFiles1();
				}
				else if(callFunc.equals("PictoCustomerService"))
				{
					// Routed to the static variant, which shows the privacy page instead of the
					// customer service screen.
					PictoCustomerService1();
				}
				else if(callFunc.equals("BuyItem"))
				{
					BuyItem(strJSON);
				}
				else if(callFunc.equals("PMID"))
				{
					// Re-sends the current pmid_, which is "unknown" if initialisation has not
					// completed.
					SetPMID();
				}
				else if(callFunc.equals("PictoSetAccountID"))
				{
					SetAccountID(strJSON);
				}
				else if(callFunc.equals("TakeGiftBox"))
				{
					TakeGiftBox(strJSON);
				}
				else if(callFunc.equals("ExistNewGift"))
				{
					ExistNewGift();
				}
				else if(callFunc.equals("RefreshGiftBox"))
				{
					RefreshGiftBox();
				}
				else if(callFunc.equals("OpenStore"))
				{
					OpenStore(strJSON);
				}
				else if(callFunc.equals("checkIllegalTools"))
				{
					checkIllegalTools();
				}
				else
				{
					// An unknown name replies 60001. The code is passed both to onMessageResult
					// and in the JSON, unlike most replies, which pass 0.
					JSONObject json_send = new JSONObject();
					json_send.put("errorCode", 60001);
					json_send.put("errorMSG", "don't find Function");
					
					
					IAPWrapper.onMessageResult(picto_, 60001, json_send.toString());
				}

			} catch (JSONException e) {
		
				// Malformed request JSON only prints a stack trace, and the game gets no reply.
				e.printStackTrace();
			} 
			catch (Exception ex) {
				
				// Other exceptions from any handler, such as ActivityNotFoundException from
				// OpenStore, are caught here and also produce no reply.
				ex.printStackTrace();
			} 
			
			
			
		}  });
	}
	
	public static void checkIllegalTools() {
		// errorTxt becomes non-null in two cases: when the tool list file cannot be loaded, or
		// when a running tool is found. Only then is anything sent or shown.
		String errorTxt = null;

		String hackTool = null;
		try {
			hackTool = Utils.getRunningIllegalTool();
		} catch (FileNotFoundException e2) {
			errorTxt = "Illegal tool list file load failed !!!";
		}

		// A detected tool overrides the load-failure text. For example, a FileNotFoundException
		// leaves hackTool null, so the load-failure text stays.
		if (hackTool != null)
			errorTxt = "Illegal tool [ " + hackTool + " ] is detected !!!";

		if (errorTxt != null) {
			JSONObject json_send = new JSONObject();
			try {
				// Sends errorCode 44444444 as ErrorMessageBox with an empty errorMSG and no "data"
				// key.
				json_send.put("errorCode", 44444444);
				json_send.put("errorMSG", "");
				json_send.put("CallFunction", "ErrorMessageBox");

				IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
			} catch (JSONException e2) {

				e2.printStackTrace();
			}

			// Needs the main thread and a live activity_, which holds when this is reached from
			// MessageReceiveProcess. The dialog cannot be cancelled, so its only button ends the
			// activity.
			new AlertDialog.Builder(activity_)
					// Set Icon
					.setIcon(null)

					// Set Title
					.setTitle("Illegal Tools")
					// Set Contents
					.setMessage(errorTxt + "\nPlease stop illegal tool then restart app.")

					// Set Button
					.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// App 종료
							activity_.finish();

						}
					}).setCancelable(false).show(); // not cancel, backkey
		}
	}

	/**
	 * Reads ItemID, AppExtraParam and is_owned_check from "Param". A missing key gives "", "" or
	 * false. The purchase result arrives later as ON_BUY_ITEM_SUCCESSED or ON_BUY_ITEM_FAILED.
	 */
	public static void BuyItem(String strJSON) //Product Buy
    {
    	 
    	LogD("BuyItem Test : " + strJSON);
    	
    	String ItemID = "";
    	Boolean is_owned_check = false;
    	String AppExtraParam ="";
 	  
		try {
			JSONObject json = new JSONObject(strJSON);
			
			ItemID = json.optJSONObject("Param").optString("ItemID");
			AppExtraParam = json.optJSONObject("Param").optString("AppExtraParam");
			is_owned_check = json.optJSONObject("Param").optBoolean("is_owned_check");
			
			// A JSON null is returned by optString as the text "null", so it is turned back into a
			// real null before being passed to billing.
			if(AppExtraParam.equals("null"))
				AppExtraParam = null;
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	 
		LogD("Item ID : " + ItemID + " AppExtraParam : " + AppExtraParam + " is_owned_check : " + is_owned_check);
	
		// Pauses the calling thread, which is the main thread when dispatched, for 60 ms before
		// billing starts. Any interruption is ignored.
		try{Thread.sleep(60);}catch(InterruptedException exit){}
		Billing.BuyItem(activity_, ItemID, AppExtraParam, is_owned_check);
    	
    }  
    
    /**
     * Replies with the current pmid_ under data.PMID. InitPicto calls it once, and the "PMID"
     * request calls it again.
     */
    public static void SetPMID() //Call PMID
    {
   		 JSONObject json_send = new JSONObject();
    	 try {
    		 json_send.put("errorCode", 0);
    		 json_send.put("errorMSG", "Success");
    		 json_send.put("CallFunction", "SetPMID");
    		 
    		 JSONObject info = new JSONObject();
    		 info.put("PMID", pmid_);
    		 
    		 json_send.put("data", info);
    		 
    		 IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
		 } catch (JSONException e) {
		
			e.printStackTrace();
		}
    	 
    	
    }
    
	public static void SetAccountID(String strJSON)
	{

    	LogD("SetAccountID : " + strJSON);
    	String AccountID = "";
		try {
			// Uses Param.AccountID, or "" when the key is missing. The same 60 ms pause as BuyItem
			// follows before the value is given to the SDK.
			AccountID = new JSONObject(strJSON).optJSONObject("Param").optString("AccountID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
 
   		 
		LogD("Account ID : " + AccountID);
		try{Thread.sleep(60);}catch(InterruptedException ignored){}
		
		Main.SetAccountID(AccountID);
    	
    }
	
	public static void ShowCouponWindow()
	{
    	LogD("ShowCouponWindow ");
    	
    	// Closing the coupon window arrives as ON_CLOSE_COUPON and is forwarded as
    	// CloseCouponWindow.
    	Coupon.Show(0);
    	
    }
    
	
	public static void RefreshGiftBox() // Refresh Gift Box (Will be Response Event : RefreshGiftBoxResult (Json ))
	{
	    	LogD("RefreshGiftBox ");
	    	
	    	// false means no request was sent, and the game immediately gets error 65534. On true,
	    	// the answer arrives later through the handler as RefreshGiftBoxResult.
	    	boolean requestSent = Giftbox.RefreshGiftBox();
	    	
	    	if(!requestSent)
			{
	    		JSONObject json_send = new JSONObject();
	    		try {
	    			json_send.put("CallFunction", "ErrorMessageBox");
					json_send.put("errorCode", 65534);
					json_send.put("errorMSG", "Don't Refresh Gift Box");
					
					JSONObject send_info = new JSONObject();
					send_info.put("Messeage", "Don't Refresh Gift Box");
					json_send.put("data", send_info);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	    		
				IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
			}

	    }
	    
	public static void ExistNewGift() // New 선물이 있는지 체크 (Will be Response Event : NewGiftResult)
	{
		   	LogD("ExistNewGift ");
		    	
		   	// false gives an immediate 65533 error. Otherwise the SDK answers through
		   	// ON_EXIST_NEW_GIFT.
		   	boolean requestSent = Giftbox.ExistNewGift();
		    	
		   	if(!requestSent)
			{
				JSONObject json_send = new JSONObject();
				
				try {
					json_send.put("CallFunction", "ErrorMessageBox");
					json_send.put("errorCode", 65533);
					json_send.put("errorMSG", "Empty New Gift");
					
					JSONObject send_info = new JSONObject();
					send_info.put("Messeage", "Empty New Gift");
					json_send.put("data", send_info);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
			}
		    
	}
		  
	
	public static void TakeGiftBox(String strJSON) // 선물 상자를 받기 할때 (Will be Response Event : TakeGiftResult)
	{
		    LogD("TakeGiftBox ");
		    	
		    String giftIdx = null;
		    try {
		    	
				// Param.GIFT is read. A JSON null, which arrives as the text "null", is passed to
				// Giftbox.Take as a real null.
				giftIdx = new JSONObject(strJSON).optJSONObject("Param").optString("GIFT");
				
				if(giftIdx.equals("null"))
					giftIdx = null;
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			  
		    	
		    // false gives an immediate 65532 error. Otherwise the SDK answers through
		    // ON_TAKE_GIFT_RESULT.
		    boolean requestSent = Giftbox.Take(giftIdx);
		    	
		    if(!requestSent)
		    {
		    	JSONObject json_send = new JSONObject();
		    	
		    	try {
		    		json_send.put("CallFunction", "ErrorMessageBox");
		    		json_send.put("errorCode", 65532);
		    		json_send.put("errorMSG", "Take Gift Box Error");
				
		    		JSONObject send_info = new JSONObject();
		    		send_info.put("Messeage", "Take Gift Box Error");
		    		json_send.put("data", send_info);
		    	} catch (JSONException e) {
				
		    		e.printStackTrace();
		    	}
		    	
		    	IAPWrapper.onMessageResult(picto_, 0, json_send.toString());
		    }
    
	}
		    
    
	public static void OpenStore(String strJSON) // 스토어 열기 위해서 사용 (address 사용)
	{
		    LogD("OpenStore ");
		    
		    JSONObject json = null;
			try {
				json = new JSONObject(strJSON);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}

	    	// Param.address is opened with a VIEW intent, and no reply is sent. If no app can
	    	// handle the URI, startActivity throws, and MessageReceiveProcess's general catch
	    	// absorbs it.
	    	String address = json.optJSONObject("Param").optString("address");
	    	 
	    	activity_.startActivity( new Intent("android.intent.action.VIEW", Uri.parse(address)));
	}   
    
}
