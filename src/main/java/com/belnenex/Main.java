/*
 * Holds SDK-wide configuration in public static fields that Init fills from the host app. Init
 * stores the activity weakly, works out the Naver channeling flag, may override the purchase
 * server address, turns on LogUtil output in debug mode and may start the illegal-tool detector,
 * then returns the version string. Release tears down Defender and GCM, clears several fields and
 * ends by calling Utils.KillMe with the activity. The account and customer game IDs can also be
 * changed later through their setters.
 */
package com.belnenex;

import android.app.Activity;
import android.os.Handler;

import com.belnenex.defender.Defender;
import com.belnenex.gcm.GCM;

import java.lang.ref.WeakReference;

public class Main 
{
	public static int APP_TYPE;
	
	/**
	 * Default address, kept unless Init receives a non-empty one.
	 */
	public static String IN_APP_AGENT_SERVER_ADDR = "http://agent.example/APP_DBIN/android_purchase.php";
	
	
	public static int APP_VER;  
	
	public static int APP_MARKET_TYPE_2;
	
	public static String GCM_CODE;  
	
	public static String R_PICTO_NETWORK_ERR_TITLE;
	
	public static String R_PICTO_NETWORK_ERR_MSG;
	
	
	public static String MARKET_APP_CODE;

	public static String ARM_CODE;
	
	private static final String SDK_VERSION = "3.0.8.5";
	
	/**
	 * Held weakly so the SDK does not keep the activity alive; GetMainActivity yields null before
	 * Init or after collection.
	 */
	private static WeakReference<Activity> MAIN_ACTIVITY;
	
	public static Handler MAIN_HANDLER;
	
	public static String               GAME_ID;
	
	public static String				ACCOUNT_ID = null;
	public static String            CUSTOMER_GAME_ID = null;
	
	public static String                IN_APP_RESULT_LOG_URL = null;
	
	public static String                GOOGLE_MARKET_REFERRER = null;
	
	
	public static boolean    IS_USE_ILLEGAL_TOOL_DETECTION;
	public static boolean    IS_DEBUG_MODE;
	public static boolean    IS_CLIENT_SIDE_APP;  
	public static boolean    IS_TOP_STATUS_BAR_SHOW;
	public static boolean    IS_NAVER_CHANNELING             = false;
	
	
	
    /**
     * Passes level 0, so this form never starts illegal-tool detection.
     */
    @Deprecated
	public static String Init(	Activity main_activity, Handler main_handler, 
			                    String game_id, int app_ver, Utils.APP_MARKET_TYPE app_market_type, int app_type,
			                    String gcm_code,String in_app_agent_server_address, boolean is_top_status_bar_show, boolean is_client_side_app, boolean is_debug_mode, String customer_game_id)
	{ 
	    return Init(main_activity, main_handler, game_id, app_ver, app_market_type, app_type,
                gcm_code,in_app_agent_server_address, is_top_status_bar_show, is_client_side_app, is_debug_mode, customer_game_id, 0);
	}
	
	public static String Init(
			Activity main_activity, Handler main_handler,
			String game_id, int app_ver, Utils.APP_MARKET_TYPE app_market_type, int app_type,
			String gcm_code, String in_app_agent_server_address, boolean is_top_status_bar_show,
			boolean is_client_side_app, boolean is_debug_mode, String customer_game_id,
			int illegal_tool_check_level) { 
		MAIN_ACTIVITY           = new WeakReference<>(main_activity);
		GAME_ID                 = game_id;  
		APP_VER                 = app_ver; 
		APP_MARKET_TYPE_2       = app_market_type.get();
		CUSTOMER_GAME_ID		= customer_game_id;
		// app type 23 on the Naver market means Naver channeling
		if ( APP_MARKET_TYPE_2 == Utils.APP_MARKET_TYPE.NAVER.get() && app_type == 23 ) {
			IS_NAVER_CHANNELING = true;
		}else {
			// Set explicitly so that a second Init with another market or type clears a flag left
			// by an earlier call.
			IS_NAVER_CHANNELING = false;
		}
		APP_TYPE                = app_type; 	
		GCM_CODE                = gcm_code;
		
		MAIN_HANDLER            = main_handler;
		
		// A null or empty value keeps the current address, which may be an earlier call's override
		// rather than the default.
		if (in_app_agent_server_address != null && in_app_agent_server_address.length() > 0) {
			IN_APP_AGENT_SERVER_ADDR = in_app_agent_server_address;
		}
		
		IS_TOP_STATUS_BAR_SHOW  = is_top_status_bar_show;
		IS_CLIENT_SIDE_APP      = is_client_side_app;
		IS_DEBUG_MODE           = is_debug_mode;
		
		// Only switches logging on; a later Init with false leaves LogUtil output enabled.
		if(IS_DEBUG_MODE) {
		    LogUtil.m_bShowLog = true;
		}
		
        // Any nonzero level, negative ones included, enables detection; zero leaves the flag as it
        // was.
        if (illegal_tool_check_level != 0) {
            Main.IS_USE_ILLEGAL_TOOL_DETECTION = true;
            Utils.initIllegalToolDetector(main_activity, illegal_tool_check_level);
        }
		
		LogUtil.d("PICTO_UTILS", "SDK Init debug=" + is_debug_mode + " client_app=" + is_client_side_app + " sdkver=" + SDK_VERSION);
		return GetSDKVer(is_debug_mode);
	}
	
	public static void SetAccountID(String account_id)
	{
		ACCOUNT_ID = account_id;
	}

	public static void SetCustomerGameID(String customer_game_id)
	{
		CUSTOMER_GAME_ID = customer_game_id;
	}
	
	public static String GetCustomerGameID()
	{
		return CUSTOMER_GAME_ID;
	}

	
	public static String GetSDKVer(boolean is_debug_mode) 
	{
		if(is_debug_mode)
		{
			return SDK_VERSION+"d";
		}
		
		return SDK_VERSION;
	}
	
	public static Activity GetMainActivity()
	{ 
		// Null when Init has not run yet or when the activity has been garbage-collected.
		return (MAIN_ACTIVITY == null) ? null : MAIN_ACTIVITY.get();
	}

	
	public static void Release() 
	{
		Defender.Release();
		// GCM receives the activity before anything is cleared.
		GCM.ReleaseGCM(GetMainActivity());

		// ACCOUNT_ID, CUSTOMER_GAME_ID, APP_VER and the boolean flags keep their values after
		// Release.
		GAME_ID                = null;
		GCM_CODE               = null;
 
		R_PICTO_NETWORK_ERR_TITLE    = null;
		R_PICTO_NETWORK_ERR_MSG      = null;
		
		MAIN_HANDLER           = null;
		Utils.PMID = null;  
		// MAIN_ACTIVITY itself is never cleared, so the activity can still be reached here after
		// the handler and PMID are nulled.
		Utils.KillMe(GetMainActivity());

		LogUtil.d("PICTO_UTILS", "SDK Release");
	}
	
	public static void setInAppResultLogUrl(String url){
		IN_APP_RESULT_LOG_URL = url;
	}
}
