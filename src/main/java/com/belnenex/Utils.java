/*
 * Static helpers shared across the library: building and caching a per-device identifier,
 * persisting key/value settings, showing push notifications and pop-ups, making HTTP requests, and
 * showing alerts. The identifier flows createDeviceId → GetConfig, then getMacAddress or the
 * Android ID, then SetConfig, and CreatePMID caches it in the static PMID. All settings live in
 * one JSON object in a private file. Every write reads the whole object, changes one key and
 * writes it all back. Several helpers reach the app through Main.GetMainActivity(), so they need
 * the main activity to exist before they are called.
 */
package com.belnenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.belnenex.defender.IllegalToolDetector;
import com.belnenex.gcm.GCMResponseOnClick;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This is a only class to use after importing PictoLib, You can easily use it.
 * 
 *
 */
@SuppressWarnings("deprecation")
public class Utils {
	
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	public static final String TAG = "PICTO_UTILS";
	
    /**
     * Set only by initIllegalToolDetector; until then getRunningIllegalTool returns null.
     */
    private static IllegalToolDetector m_illegalToolDetector;
    
	/**
	 * Process-wide cache of the device identifier; CreatePMID fills it on first use and returns it
	 * unchanged afterwards.
	 */
	public static String PMID = null;

	/**
	 * Single file that holds the JSON settings object read and written by GetConfig and SetConfig.
	 */
	private static final String CONFIG_FILE = "picto_config.txt";

	
	/**
	 * 마켓 채널 타입
	 */
	public enum APP_MARKET_TYPE {
		/** 티스토어 */
		TSTORE(401920),
		/** 올레마켓 */
		OLLEH(532992), 
		/** OZ스토어 */
		OZSTORE(598528), 
		/** GOOGLE_PLAY */
		GOOGLE_PLAY(336384), 
		/** 네이버앱스토어 */
		NAVER(1057280),
		/** 마이카드 */
		MYCARD(2105856),
		/** 아마존 */
		AMAZON(729600); 
		
		/**
		 * Numeric code for each market, returned by get(); the values come from the constants
		 * above and are not computed.
		 */
		private int m_value;
		APP_MARKET_TYPE( int value ) 
        { 
            this.m_value = value; 
        } 
        
        public int get() 
        { 
            return m_value; 
        } 
	}
	
	/**
	 * 푸쉬 알림 마켓 채널 타입
	 */
	public enum GCM_CHANNEL_TYPE {
		/** 티스토어 */
		TSTORE(1),		
		/** 올레마켓 */
		OLLEH(2), 		
		/** OZ스토어 */
		OZSTORE(3), 	
		/** GOOGLE_PLAY */
		GOOGLE_PLAY(4),
		/** 네이버앱스토어 */
		NAVER_APP_STORE(5), 
		/** 아마존 */
		AMAZON(6); 	
		
		/**
		 * Push-channel code for each market, a running number from 1 to 6.
		 */
		private int m_value;
		GCM_CHANNEL_TYPE( int value ) 
        { 
            this.m_value = value; 
        } 
        
        public int get() 
        { 
            return m_value; 
        } 
	}
	
	/**
	 * 충전이벤트 마켓 채널 타입
	 */
	public enum CHARGING_STATION_MARKET_TYPE {
		/** IOS */
		IOS(1),		
		/** 티스토어 */
		TSTORE(2),		
		/** 올레마켓 */
		OLLEH(3), 		
		/** OZ스토어 */
		OZSTORE(4), 	
		/** GOOGLE_PLAY */
		GOOGLE_PLAY(5),
		/** 네이버앱스토어 */
		NAVER_APP_STORE(6),  
		/** 아마존 */
		AMAZON(7); 	
		
		/**
		 * Same markets as the banner type but numbered from 1 with IOS first, so a market's code
		 * differs from its push-channel code: GOOGLE_PLAY is 5 here and 4 in GCM_CHANNEL_TYPE.
		 */
		private int m_value;
		CHARGING_STATION_MARKET_TYPE( int value ) 
        { 
            this.m_value = value; 
        } 
        
        public int get() 
        { 
            return m_value; 
        } 
	}
	
	/**
	 * 배너 마켓 채널 타입
	 */
	public enum BANNER_MARKET_TYPE {
		/** IOS */
		IOS(1),
		/** 티스토어 */
		TSTORE(2),		
		/** 올레마켓 */
		OLLEH(3), 		
		/** OZ스토어 */
		OZSTORE(4), 	
		/** GOOGLE_PLAY */
		GOOGLE_PLAY(5), 	
		/** 네이버앱스토어 */
		NAVER_APP_STORE(6), 
		/** 아마존 */
		AMAZON(7); 	
		
		/**
		 * Banner codes; these match CHARGING_STATION_MARKET_TYPE constant for constant.
		 */
		private int m_value;
		BANNER_MARKET_TYPE( int value ) 
        { 
            this.m_value = value; 
        } 
        
        public int get() 
        { 
            return m_value; 
        } 
	}
	
	/** PICTO Service Agency Type */
	public enum PICTO_AGENCY_TYPE {
		/** 사용안함 */
		NOTHING(0),		
		/** PICTO_KOCCA_LOGO */
		PICTO_KOCCA_LOGO(1),		
		/** PICTO_GDCA */
		PICTO_GDCA_LOGO(2), 		
		/** PICTO_GDCA_KTMEDIA_LOGO */
		PICTO_GDCA_KTMEDIA_LOGO(3), 	
		PICTO_SBA_LOGO(4), 
		PICTO_KOCCA_EN_LOGO(5); 
		
		/**
		 * Agency code from 0 to 5, where NOTHING (0) means no agency logo.
		 */
		private int m_value;
		PICTO_AGENCY_TYPE( int value ) 
        { 
            this.m_value = value; 
        } 
        
        public int get() 
        { 
            return m_value; 
        } 
	}
	
	/** 게임 자체심의 이용가능 타입 */
	public enum GAME_INSPECTION_USABLE_TYPE {
		/** 전체이용가 */
		ENTIRE("picto_game_inspection_entire"), 		
		/** 12세 이용가 */
		AGE12("picto_game_inspection_12age"), 
		/** 15세 이용가 */
		AGE15("picto_game_inspection_15age"), 
		/** 청소년 이용불가 */
		TEENAGE_NO("picto_game_inspection_teenage_no"), 
		/** 개발중 */
		DEMO("picto_game_inspection_demo"); 
		
		/**
		 * Each constant holds a resource name rather than a number, so get() returns a String to
		 * be resolved by name.
		 */
		private String m_value;
		GAME_INSPECTION_USABLE_TYPE( String value ) 
        { 
            this.m_value = value; 
        } 
        
        public String get() 
        { 
            return m_value; 
        } 
	}
	
	/** 게임 자체심의 범죄 콘텐츠 항목 값 */
	public enum GAME_INSPECTION_CONTENTS_TYPE {
		/** Nothing */
		NOTHING(0),
		/** 1.범죄행위 조장/상업화 콘텐츠 게재 유무 */
		CRIME(1), 
		/**
		 * Each value from CRIME onward is a distinct power of two, so several content types can be
		 * OR'ed into one int and tested with a bitwise AND; NOTHING (0) is the empty set.
		 */
		FEAR(2), 
		/** 3.사행성 유도 콘텐츠 게재 유무 */
		GAMBLING(4), 
		/** 4.음란성 또는 선정적이거나 성적 혐오감을 일으키는 콘텐츠 게재 유무 */
		GREED(8), 
		/** 5.욕설이나 저속한 언어 표현이 있는 콘텐츠 게재 유무 */
		SWEAR(16), 
		/** 6.살인, 고문, 폭력의 정당화 또는 미화하는 콘텐츠 게재 유무 */
		VIOLENCE(32), 
		/** 7.그 밖의 위 각호와 유사한 내용의 콘텐츠 게재 유무 */
		DRUGS(64); 
		
		/**
		 * Bit value of this content flag; for example CRIME|GAMBLING gives 1|4 = 5.
		 */
		private int m_value;
		GAME_INSPECTION_CONTENTS_TYPE( int value ) 
        { 
            this.m_value = value; 
        } 
        
        public int get() 
        { 
            return m_value; 
        } 
	}

	/**
	 *  GCM_REACTION on Message will appears in diviceas
	 *  One of these four constants or mixed among them
	 */
	public enum GCM_REACTION_TYPE_ON_MESSAGE {
        /**
         * SOUND, VIBRATE and LIGHT are single bits (1, 2, 4), and the combined constants are their
         * ORs, e.g. SOUND_VIBRATE_LIGHT is 1|2|4 = 7.
         */
        NOTHING(0),
        SOUND(1),
        VIBRATE(2),
        LIGHT(4),
        SOUND_VIBRATE(3),
        SOUND_LIGHT(5),
        VIBRATE_LIGHT(6),
        SOUND_VIBRATE_LIGHT(7);
       
        private int m_value;
        GCM_REACTION_TYPE_ON_MESSAGE(int value) 
        { 
            this.m_value = value; 
        } 
       
        public int get() 
        { 
            return m_value; 
        } 
	}
	
	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	public static String getWifiMacAddressFromNetInterface() {
		// Collects the interface's hardware bytes as two uppercase hex digits each, with no
		// separators, so a 6-byte address gives 12 characters.
		StringBuilder builderMac = new StringBuilder();
		String strMac = "";
		
		// API 9 이전 버전에서는 지원이 되지 않음.
		if(Build.VERSION.SDK_INT<9)
		{
			return strMac;
		}
		
		// Only the interface with this name is read, compared case-insensitively; if no interface
		// matches, the method returns "".
		String strWlanIfName 	= "wlan0";
		try {
            List<NetworkInterface> interfaces = Collections.list(
                    NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
            	
                if (intf.getName().equalsIgnoreCase(strWlanIfName)){
                    byte[] mac = intf.getHardwareAddress();
                    // An interface without a hardware address ends the search at once with "".
                    if (mac==null) return "";    
                    for (byte b : mac) {
                        builderMac.append(String.format("%02X", b));
                    }
                    // If several interfaces matched, the last one wins, because strMac is
                    // overwritten on each match.
                    strMac = builderMac.toString();
                }
            }
        } catch (Exception ex) {
        	// Any failure while enumerating interfaces is only printed, and the method returns
        	// whatever strMac held at that point.
        	ex.printStackTrace();
        }
		return strMac;
	}
	
	/**
	 * Calls the WifiManager hotspot toggle through reflection because it is not part of the public
	 * API. It returns false if the method is missing or fails.
	 */
	private static boolean setWifiApEnabled(WifiManager wifiMngr, WifiConfiguration wifiConfig, boolean enabled)
	{
		boolean bRet= false;
		try {
			if(enabled)
			{
				// Turning the hotspot on first turns normal Wi-Fi off; turning it off leaves Wi-Fi
				// untouched.
				wifiMngr.setWifiEnabled(false);
			}
			Method method = wifiMngr.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			bRet = (Boolean) method.invoke(wifiMngr, wifiConfig, enabled);
		} catch (Exception e) {
			LogUtil.e(TAG, "setWifiApEnabled Error", e);
			bRet = false;
		}
		return bRet;
	}
	
	private static WifiConfiguration getWifiApConfiguration(WifiManager wifiMngr)
	{
		WifiConfiguration wifiConfig = null;
		try {
		  // Reflection lookup of the hotspot configuration. It returns null on any failure, and
		  // that null is passed straight to setWifiApEnabled.
		  Method method = wifiMngr.getClass().getMethod("getWifiApConfiguration");
		  wifiConfig = (WifiConfiguration) method.invoke(wifiMngr);
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, "getWifiApConfiguration() Error", e);
		}
		return wifiConfig;
	}
	
	/**
	 * Parses the 12-digit hex MAC as a 48-bit number and rotates it left by 2 bits within 48 bits.
	 * For example, "800000000000" gives val2 = 2 and val4 = 0, so the result is "2";
	 * "000000000001" gives "4".
	 */
	private static String convertHexDeviceId( String strDeviceId )
	{
		// HEX to LONG
		long val1 = Long.parseLong(strDeviceId, 16);
			
		// Takes the top 2 of the 48 bits; they are added back at the bottom to complete the
		// rotation.
		long val2 = val1 >> 46;
		long val3 = val1 << 2;
		// The mask keeps only the low 48 bits of the shifted value, dropping the 2 bits pushed
		// past the top.
		long val4 = 281474976710655L & val3;
		
		long val5 = val4 + val2;
		// Formatting with %X drops leading zeros, so the identifier can be shorter than 12
		// characters.
		String strVal5 = String.format("%X", val5);
		return strVal5;
	}

	/**
	 * Reads the Wi-Fi MAC, temporarily switching off the hotspot and switching on Wi-Fi if needed,
	 * then puts both radios back. It returns null or "" when no address could be read;
	 * createDeviceId then falls back to the Android ID.
	 */
	private static String getMacAddress(Context context)
	{
		WifiManager wifiMngr= null;
		WifiInfo wifiInfo	= null;
		int loop_count 		= 0;
        int max_loop_count 	= 100;
        String strMacAddress= null;
		// Set only when this method had to switch Wi-Fi on, so the restore step turns it off again
		// only in that case.
		boolean bWifiStateOff= false;
		// Set only when the hotspot was found enabled and switched off, so it is turned back on
		// afterwards.
		boolean bWifiModeAp	= false;
        
        try {
        	wifiMngr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        	// Throwing here jumps to the outer catch with both flags still false, so the restore
        	// steps do nothing.
        	if(wifiMngr == null)
        	{
        		throw new Exception("Can't access WIFI service.");
        	}
        	
        	//////////////////////////////////////////////////////////////////
        	// Wifi AP Mode 일 경우에도 정상적으로 MAC Address Read 가능하도록 transient로 mode 변경
            try {
				Method method = wifiMngr.getClass().getMethod("getWifiApState");
				int apState = (Integer)method.invoke(wifiMngr);
				// State values above 10 are reduced by 10 before the check, so both 13 and 3 are
				// treated as enabled.
				if(apState > 10)
				{
					apState = apState - 10;
				}

				if(apState == 3)
				{
					// WIFI_AP_STATE_ENABLED
					bWifiModeAp = true;
					// The hotspot is turned off here and turned back on in the restore step below.
					setWifiApEnabled(wifiMngr, getWifiApConfiguration(wifiMngr), false);
				}
			} catch (Exception e) {	// for method invoke.
				// If hotspot state can't be read, the code keeps going as if no hotspot were on.
				LogUtil.e(TAG, "WIFI_AP_STATE_FAILED", e);
			}
        	//////////////////////////////////////////////////////////////////

            while(wifiMngr.isWifiEnabled() == false)
            {
            	// Wi-Fi is requested on each pass, sleeping 100 ms between tries. After 100 failed
            	// tries (about 10 seconds) it throws, and the restore steps still run.
            	wifiMngr.setWifiEnabled(true);
            	bWifiStateOff = true;
            	
    			if(max_loop_count <= loop_count)
    			{
    				throw new Exception();
    			}
    			else
    			{
    				LogUtil.d(TAG, "retry to setWifiEnabled Device ID "+loop_count);
    				Thread.sleep(100);
    			}
    			loop_count++;
    			
            }            
			// The same counter is reused for the MAC polling loop, so each loop gets its own 100
			// tries.
			loop_count = 0;

			while(strMacAddress == null)
			{
					// The address can be null until Wi-Fi has finished starting, so it is polled
					// every 100 ms.
					wifiInfo = wifiMngr.getConnectionInfo();
					if(wifiInfo != null)
					{
						strMacAddress = wifiInfo.getMacAddress();
					}

				if(strMacAddress != null)
				{
					// Remove the ":" separators
					strMacAddress = strMacAddress.replace(":", "");
					
					// Fake MAC address, read it from the network interface instead
					if("020000000000".equals(strMacAddress))
					{
						LogUtil.d(TAG, "Face MAC Address - "+strMacAddress);
						// The interface read may return "", which createDeviceId treats the same
						// as no address.
						strMacAddress = getWifiMacAddressFromNetInterface();
						LogUtil.d(TAG, "getWifiMacAddressFromNetInterface - "+strMacAddress);
				        break;
					}
					break;
				}
				
				else if(max_loop_count <= loop_count)
				{
					throw new Exception("Device ID generate error: Can not access WIFI status.");
				}
				else
				{
					LogUtil.d(TAG, "retry to create Device ID "+loop_count);
					Thread.sleep(100);
				}
				
				loop_count++;
			}
        }catch(Exception ex){
		 	LogUtil.d(TAG, "Fail to create Device ID from WIFI MAC.");
	 	}
		if( bWifiStateOff )
		{
			// Calls setWifiEnabled(false) repeatedly until the state reports disabled or
			// disabling.
			while(wifiMngr.getWifiState() != WifiManager.WIFI_STATE_DISABLED
					&& wifiMngr.getWifiState() != WifiManager.WIFI_STATE_DISABLING)
			{
				wifiMngr.setWifiEnabled(false);
			}
		}
		
		if( bWifiModeAp )
		{
			setWifiApEnabled(wifiMngr, getWifiApConfiguration(wifiMngr), true);
		}
		
		return strMacAddress;
	}
	
	/**
	 * Returns the stored identifier if one exists; otherwise it builds one and stores it, so later
	 * calls and later launches get the same value. The MAC-based value is preferred; without it,
	 * the identifier is a 32-character uppercase hex string made from a UUID.
	 */
	private static String createDeviceId(Context context)
	{
		String	strDeviceId	= GetConfig(context, CONFIG_KEY_TYPE.DEVICE_UNIQUE_VAL);
		UUID 	strUUID		= null;
		
		if( strDeviceId                 == null ||
            strDeviceId.length()        == 0 )
		{
			String strMacAddress = getMacAddress(context);
			
			if( strMacAddress != null && strMacAddress.length() > 0 )
			{
				// A MAC such as "A1B2C3D4E5F6" is turned into a rotated hex value instead of being
				// used directly.
				strDeviceId = convertHexDeviceId(strMacAddress);
			}
			else
			{
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				try {
					// Any Android ID other than this one value is hashed into a name-based UUID,
					// so the same ID always gives the same UUID.
					if (!"9774d56d682e549c".equals(androidId)) 
					{
						// 일반적인 경우...
						strUUID =  UUID.nameUUIDFromBytes( androidId.getBytes("utf8") );
					} 
					else 
					{
						// 단말이랑 android ID 값이 불안정한 경우...
					    final String deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE )).getDeviceId();
					    // With no telephony device ID the UUID is random, so this identifier stays
					    // stable only because it is saved below.
					    strUUID =  deviceId!=null ? UUID.nameUUIDFromBytes( deviceId.getBytes("utf8") ) : UUID.randomUUID();						  		
					}
				}catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				
				if(strUUID != null)
				{
					// Removing the hyphens and uppercasing turns the UUID into 32 hex characters.
					strDeviceId = strUUID.toString().replace("-", "").toUpperCase();		
				}
			}
			// Saved even when strDeviceId is still null. SetConfig with null removes the key, so
			// the next call tries again.
			SetConfig(context, CONFIG_KEY_TYPE.DEVICE_UNIQUE_VAL, strDeviceId);
		}
		
		return strDeviceId;
	}

	/** 
     * Create Unique device ID and save in DB, Once created it can not be modified
     */
	public static String CreatePMID(Context context)
    {
        // Only the first call does the work; later calls return the cached value even if the
        // context differs.
        if (null == PMID) {
        	
            PMID = createDeviceId(context);
            
            if (null == PMID) {
                try {
                    // With is_quit set to true, closing this alert calls Main.Release().
                    Utils.AlertShow(Main.GetMainActivity(), "Fatal Error", "Fail to create PMID", true, Main.GetMainActivity());
                }catch(Exception e){
                	LogUtil.d(TAG, "PMID == null Error = "+e);
                }
            }
        }

        return PMID;
    }
	
	/** 
	 * (For Internal use) Show Notification message or sound in device status bar
	 */
	public static void ShowNotificationEx(
			Context context, 
			int icon_large,
			int icon_stat, 
			int soundID, 
			String strTicker, 
			String title, 
			String strSummary,
			String[] messages, 
			int nums, 
			Intent intent, 
			Intent delIntent,
			final int uid
	)
	{
		///////////////////////////////////////////////
        // GCM Receiving Confirm
        final String gcm_response_url	= intent.getStringExtra("response_url");
        // The delivery confirmation is sent on a new thread because openHttpUrl blocks on the
        // network; its result is ignored.
        if( gcm_response_url != null ) 
        {
        	new Thread(new Runnable() {
				public void run() {
					Utils.openHttpUrl(gcm_response_url, "UTF-8");
				}
			}).start();
        }
        ///////////////////////////////////////////////
        
        // Setting
        NotificationCompat.Builder builder = new NotificationCompat.Builder( context )
    		.setSmallIcon( icon_stat )
    		.setTicker( strTicker )
    		.setContentTitle( title )
    		.setContentText( messages[0] )
    		.setNumber( nums );
        	
        // A large icon of 0 means none is set, so no bitmap is decoded.
        if( icon_large != 0 )
        {
        	Bitmap bm = BitmapFactory.decodeResource(context.getResources(), icon_large);
        	builder.setLargeIcon(bm);
        }
        
        // With more than one message, all lines, including messages[0], appear in an inbox layout.
        // The heading uses nums, e.g. nums 3 gives "3 new messages", and messages must hold at
        // least one entry.
        if(messages.length > 1) 
        {
        	NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            for(String msg : messages) 
            	style.addLine(msg);

            style.setBigContentTitle(nums+ " new messages");
            if(strSummary != null) 
            	style.setSummaryText(strSummary);
            
            builder.setStyle(style);
        }
        
        if( delIntent != null )
        {
        	// Using uid as the request code keeps each notification's delete intent separate from
        	// the others.
        	builder.setDeleteIntent(PendingIntent.getBroadcast(context, uid, delIntent, 0));
        }

        Notification notification = builder.build();
        
        // A positive soundID is played from the app's raw resources by resource URI; 0 or less
        // falls back to the system default sound.
        if(soundID > 0)
        {
            notification.sound = Uri.parse("android.resource://"+context.getPackageName()+"/"+soundID);
        }
        else 
        {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        
        Intent notificationIntent = new Intent(context, GCMResponseOnClick.class);
        // The click opens GCMResponseOnClick and passes along only the gcm_on_click extra from the
        // incoming intent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        notificationIntent.putExtra("gcm_on_click", intent.getStringExtra("gcm_on_click"));
        // FLAG_UPDATE_CURRENT with request code uid makes a repeat notification with the same uid
        // replace the earlier extras. FLAG_ONE_SHOT lets the intent fire once.
        notification.contentIntent = PendingIntent.getActivity(context, uid, notificationIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an existing uid replaces that notification instead of adding a new one.
        notificationManager.notify(uid, notification);

        
        ///////////////////////////////////////////////
        // Extra Actions
    	String gcm_pop_up	= intent.getStringExtra("gcm_pop_up");
        // A pop-up appears only when the extra is exactly "1", showing the first message.
        if( gcm_pop_up != null && gcm_pop_up.equals("1") )
        {
        	showGcmPopup(context, icon_large, title, messages[0]);
        }
	}

	/** 
	 * (For Internal use) Show Notification message or sound in device status bar
	 */
	@Deprecated
	public static void ShowNotification(Context context, int iconId, int soundId, String strTickerMessage, String titleMessage, String strMessage,  Intent intent, int nUniqueID, int status_iconID )
	{		
		///////////////////////////////////////////////
        // GCM Receiving Confirm
        final String gcm_response_url	= intent.getStringExtra("response_url");
        if( gcm_response_url != null ) 
        {
        	new Thread(new Runnable() {
				public void run() {
					Utils.openHttpUrl(gcm_response_url, "UTF-8");
				}
			}).start();
        }
        ///////////////////////////////////////////////
        
		final int iCustomView= context.getResources().getIdentifier("picto_gcm_custom_view", "layout", context.getPackageName());
		// Layout and view IDs are resolved by name from the host app's package; getIdentifier
		// returns 0 when a name is missing.
		final int iTitleID	 = context.getResources().getIdentifier("picto_gcm_title", "id", context.getPackageName());
		final int iDateID	 = context.getResources().getIdentifier("picto_gcm_date", "id", context.getPackageName());
		final int iMsgID	 = context.getResources().getIdentifier("picto_gcm_msg", "id", context.getPackageName());
		final int iIconID	 = context.getResources().getIdentifier("picto_gcm_icon", "id", context.getPackageName());


		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// A status icon of 0 falls back to iconId for the status bar.
		Notification noti = 
			( status_iconID == 0 ) 
				? new Notification( iconId, strTickerMessage, System.currentTimeMillis() )
				: new Notification( status_iconID, strTickerMessage, System.currentTimeMillis() );
		
			{
				noti.contentView = new RemoteViews( context.getPackageName(), iCustomView );

				noti.contentView.setTextViewText(iTitleID, titleMessage);
				
				long now = System.currentTimeMillis();
			    Date date = new Date(now);
			    // The date shows on two lines: two-digit year, month and day above hours and
			    // minutes.
			    SimpleDateFormat sdf = new SimpleDateFormat ("yy/MM/dd\nHH:mm");
				noti.contentView.setTextViewText(iDateID, sdf.format(date));
				
				noti.contentView.setTextViewText(iMsgID, strMessage);
				noti.contentView.setImageViewResource(iIconID, iconId);
			}
		
        if(soundId > 0)
        {
            noti.sound = Uri.parse("android.resource://"+context.getPackageName()+"/"+soundId);
        }
        else 
        {
            noti.defaults |= Notification.DEFAULT_SOUND;
        }
		
		Intent clickIntent = new Intent(context, GCMResponseOnClick.class);
	    clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    
		clickIntent.putExtra("gcm_on_click", intent.getStringExtra("gcm_on_click"));
	    // Uses the same click and pending-intent arrangement as ShowNotificationEx, keyed by
	    // nUniqueID.
	    noti.contentIntent = PendingIntent.getActivity(context, nUniqueID, clickIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notificationManager.notify( nUniqueID, noti);
		
        ///////////////////////////////////////////////
        // Extra Actions
    	String gcm_pop_up	= intent.getStringExtra("gcm_pop_up");
        if( gcm_pop_up != null && gcm_pop_up.equals("1") )
        {
        	showGcmPopup(context, iconId, titleMessage, strMessage);
        }
	}

	private static void showGcmPopup( final Context context, final int icon, final String title, final String message  )
	{
		// The Toast is built on the main looper so callers such as push receivers can run on any
		// thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
            public void run() {
            	
        		final int iViewID	 = context.getResources().getIdentifier("picto_gcm_popup", "layout", context.getPackageName());
        		final int iTitleID	 = context.getResources().getIdentifier("picto_gcm_popup_title", "id", context.getPackageName());
        		final int iMsgID	 = context.getResources().getIdentifier("picto_gcm_popup_msg", "id", context.getPackageName());
        		final int iIconID	 = context.getResources().getIdentifier("picto_gcm_popup_icon", "id", context.getPackageName());

        		
            	final Toast toast 			= new Toast(context);
        		final LayoutInflater inflater 	= (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        		// The custom layout is inflated with no parent. Title, message and icon views are
        		// looked up in it by resource names found at run time.
        		final View popupView				= inflater.inflate( iViewID, null );
        		
        		TextView tv_title			= (TextView) popupView.findViewById( iTitleID );
        		
        		TextView tv_msg				= (TextView) popupView.findViewById( iMsgID );
        		
        		ImageView iv_icon			= (ImageView) popupView.findViewById( iIconID );
        		iv_icon.setBackgroundResource(icon);
        		

        		tv_title.setText(title);
        		tv_msg.setText(message);
        		
        		// Shown at the top of the screen using the custom view instead of the default
        		// toast text.
        		toast.setGravity( Gravity.TOP, 0, 0 );
        		toast.setView(popupView);
        		toast.show();
            }
        });

	}

	
	/** 
	   * @param _config This is a Enum Type. Therefore use it like e.g. CONFIG_KEY_TYPE.NOTICE_INFO, 
	   */
	 public static void SetConfig(Context context, CONFIG_KEY_TYPE _config, String _val)
	 {
		 try {
			 // A missing file (readDatabaseFile returns null) starts a new empty object, so the
			 // first SetConfig creates the file.
			 String contents = readDatabaseFile(context, CONFIG_FILE);
			 JSONObject config = null;
		     if (contents == null) {
		    	 config = new JSONObject();
		    	 // org.json removes the key when _val is null, which is how ResetNoticeConfigFile
		    	 // clears a setting.
		    	 config.put(_config.get(), _val);
		     } else {
		    	config = new JSONObject(contents.toString());
				config.put(_config.get(), _val);
		     }
			 // If the stored text is not valid JSON, the JSONException skips this write and the
			 // file stays unchanged.
			 writeDatabaseFile(context, CONFIG_FILE, config.toString());
		 } catch (JSONException e) {
			e.printStackTrace();
		 }
	 }
	 
	 /** 
	 * @param _config This is a Enum Type. Therefore use it like e.g. CONFIG_KEY_TYPE.NOTICE_INFO, 
	 */
	public static String GetConfig(Context context, CONFIG_KEY_TYPE _config) {
		String strValue = null;
		try {
			String contents = readDatabaseFile(context, CONFIG_FILE);
			if( contents != null )
			{
				JSONObject config = new JSONObject(contents.toString());
				// getString throws when the key is absent; the catch then leaves strValue null, so
				// a missing key and a missing file both give null.
				strValue = config.getString( _config.get() );
			}
		}catch (JSONException e) {
        	e.printStackTrace();
        }
        
        return strValue;
	}
	
	/**
	 * 저장된 모든 설정을 삭제. For logout function on your apps
	 * 
	 * @param context
	 */
	public static void DeleteConfigFiles( Context context )
	{
		// Deletes the whole settings file, which includes the stored device identifier, so the
		// next identifier lookup builds a new one.
		deleteDatabaseFile(context, CONFIG_FILE);
	}
	
	/**
	 * Removes the stored notice info from the config file.
	 * 
	 * @param context
	 */
	public static void ResetNoticeConfigFile(Context context)
	{
		// Passing null removes NOTICE_INFO and leaves the other keys in place.
		SetConfig(context, CONFIG_KEY_TYPE.NOTICE_INFO, null);
	}
	
	/**
	 * The path comes from getDatabasePath, but only the file name is used. openFileOutput writes
	 * into the app's private files directory, so the mkdirs and createNewFile calls do not create
	 * the file that is written. MODE_PRIVATE replaces the existing contents.
	 */
	private static void writeDatabaseFile(Context context, String FileName, String Contents) {
		OutputStreamWriter out = null;
		try {
			File file = context.getDatabasePath(FileName);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Any IOException here is caught and skips the write, so callers learn nothing of the
			// failure.
			file.createNewFile();
			out = new OutputStreamWriter(context
					.openFileOutput(file.getName(), Context.MODE_PRIVATE));
			out.write(Contents);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the file's text with line breaks removed, or null when the file can't be opened or
	 * read. The single-line JSON written by writeDatabaseFile reads back unchanged.
	 */
	private static String readDatabaseFile(Context context, String FileName) {
		try {
			File file = context.getDatabasePath(FileName);
			// Like writeDatabaseFile, it opens the name in the app's private files directory, not
			// the database path.
			InputStream in = context.openFileInput(file.getName());
			InputStreamReader inputReader = new InputStreamReader(in);
			BufferedReader reader = new BufferedReader(inputReader);
			StringBuffer buf = new StringBuffer();
			String line;

			try {
				while ((line = reader.readLine()) != null) {
					buf.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				in.close();
				return null;
			}

			in.close();
			return buf.toString();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	private static void deleteDatabaseFile(Context context, String filename) {
		try {
			File file = context.getDatabasePath(filename);
			context.deleteFile(file.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * Safely open a give URL and get the data
	 * 
	 * @param http_url 접속할 URL 
	 * @param encoding_type 
	 * @return
	 */
	public static String openHttpUrl(String http_url, String encoding_type) {
		
		HttpURLConnection conn 	= null;
		InputStreamReader isr 	= null;
		BufferedReader reader  = null;
		StringBuilder resultHtml = new StringBuilder();
		String line;
		
		try{
			URL url = new URL(http_url);
			LogUtil.d( TAG, http_url );
			conn= (HttpURLConnection)url.openConnection();
			
			if(conn==null)
			{
				return null;
			}
			
			// Only the connect timeout is set; the method returns the body as one string with line
			// breaks removed.
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setUseCaches(true);
			
			// [상태 코드가 OK 일 때]
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				isr	= new InputStreamReader(conn.getInputStream(), encoding_type);
				reader	= new BufferedReader(isr);
				while((line=reader.readLine())!=null)
				{
					resultHtml.append(line);
				}
				reader.close();
			}
			
			return resultHtml.toString();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// always disconnect, which also releases the streams
			if(conn!=null)
			{
				conn.disconnect();
			}
		}
        return null;
	}
	
	/**
	 * Safely open a give URL and get the data. For post data.
	 * 
	 * @param url_address
	 * @param szPOST
	 * @param encoding_type
	 * @return
	 */
    public static String openHttpPostUrl(String url_address, String szPOST, String encoding_type) {
        
        HttpURLConnection 	conn		= null;
        InputStreamReader 	isr 		= null;
        BufferedReader 		reader 		= null;
        StringBuilder 		resultHtml 	= new StringBuilder();
        String 				line;
        
        try{
            URL url= new URL(url_address);
            LogUtil.d( TAG, url_address+", postparam = "+szPOST );
            
            conn = (HttpURLConnection)url.openConnection();
            
            if(conn==null)
                return null;
            
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is counted from the encoded bytes, not the characters, so multibyte text
            // in UTF-8 is measured correctly.
            conn.setRequestProperty("Content-Length", ""+ Integer.toString(szPOST.getBytes(encoding_type).length));
            conn.setRequestMethod("POST");
            conn.setDoInput(true); 
            conn.setDoOutput(true); 
            conn.setConnectTimeout(10000);
            conn.setUseCaches(true);

            OutputStream os=conn.getOutputStream();
            // The body is sent with the same encoding used for the length above and for decoding
            // the reply.
            os.write(szPOST.getBytes(encoding_type));
            os.flush();
            os.close();

            int rcode = conn.getResponseCode();
            if( rcode ==HttpURLConnection.HTTP_OK)
            {
                isr=new InputStreamReader(conn.getInputStream(), encoding_type);
                reader= new BufferedReader(isr);
                while((line=reader.readLine())!=null)
                {
                    resultHtml.append(line);
                }
                reader.close();
            }
            
            // As with openHttpUrl, a non-200 reply gives "" and an exception gives null.
            return resultHtml.toString();
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            // always disconnect, which also releases the streams
            if(conn!=null)
                conn.disconnect();
        }
        
        return null;
    }
    
/**
 * Message codes for the library's handler, read through get(). Each constant has a different
 * value. Hex literals at 0x80000000 and above do not fit in a positive int, so the 0x8… and 0x9…
 * codes are negative ints; compare them by equality, not by size.
 */
public enum HANDLER_MSG {
	ON_FINISH_PICTO_LOGO(0x80000001), 
	ON_CLOSE_NOTICE_WINDOW(0x80000002), 
	ON_FINISH_PICTO_GAME_INSPECTION_LOGO(0x80000003), 
	ON_CLOSE_TERMSOFUSE(0x80000004), 
	ON_REGISTER_GCM(0x80000005), 
	ON_AUTH_SUCCESSED(0x80000006), 
	ON_AUTH_FAILED(0x80000007),
	ON_CLOSE_EXIT_APP_WINDOW(0x80000008),
	ON_ILLEGALTOOL_LIST_UPDATED(0x80000009),
	ON_BUY_ITEM_SUCCESSED(0x10000001), 
	ON_BUY_ITEM_FAILED(0x10000002), 
	ON_CHECK_ITEM_OWNED(0x10000003),
    ON_BUY_ITEM_RESULT(0x10000004),
	
	ON_REFRESH_GIFTBOX(0x20000001), 
	ON_TAKE_GIFT_RESULT(0x20000002), 
	ON_EXIST_NEW_GIFT(0x20000003), 
	
	ON_CLOSE_COUPON(0x30000001), 
	
	ON_VERSION_CHECK_SUCCESSED(0x40000001), 
	ON_VERSION_CHECK_FAILED(0x40000002),
	
	ON_CLOSE_GENERAL_TERMSOFUSE(0x50000001), 
    ON_UNDER_INSPECTION_SERVER(0x90000001),

	ON_TAKE_CHARGING_STATION_REWARD( 0x01 ),
	ON_CHECK_CHARGING_STATION_REWARD( 0x02 ),
	ON_CHARGINIG_STATION_ERROR( 0x03 ),
	ON_LOADING_BAR_ON( 0x04 ),
	ON_LOADING_BAR_OFF( 0x05 ),
	ON_MARKET_IS_NOT_INSTALLED_ERROR(0x06);

	private int m_value;
	HANDLER_MSG( int value ) 
	{ 
		this.m_value = value; 
	} 
	
	public int get() 
	{ 
		return m_value; 
	} 
}

/** Local Config File에 KEY 저장 타입. */
public enum CONFIG_KEY_TYPE {
	/** 디바이스 고유 PMID 저장 Key */
	DEVICE_UNIQUE_VAL("PICTO_DEV_UVAL"),
	
	/** Market App 설치 리스트 */
	MINT_SHOP_INSTALLED_PACKAGES("MINT_SHOP_1"),
	
	/** SMS Permission ***/
	SMS_PERMISSION("SMS_PERMISSION"),
	
	/** GCM Permission, ***/
	GCM_PERMISSION("GCM_PERMISSION"),
	
	/** GCM On Click Response ***/
	GCM_ON_CLICK("GCM_ON_CLICK"),
	
	/** 충전 타입 결정 값 **/
	CHARGING_AUTHED("CHARGING_AUTHED"),
	
	/** 공지사항 내용 저장 */
	NOTICE_INFO("NOTICE_INFO"); 
	
	/**
	 * JSON key under which this setting is stored in the settings file.
	 */
	private String m_value;
	CONFIG_KEY_TYPE( String value ) 
	{ 
	    this.m_value = value; 
	} 
	
	public String get() 
	{ 
	    return m_value; 
	} 
}

	/**
	 * Finishes the given activity and the main activity
	 * 
	 * @param activity
	 */
	public static void KillMe(Activity activity) {

		// Finishes the given activity and then the main activity; either may be null and is then
		// skipped.
		if( activity != null )
		{
			activity.finish();
		}
		
		if( Main.GetMainActivity() != null )
		{
			Main.GetMainActivity().finish();
		}
	}
	
    /**
     * Check if the network is available or not
     * 
     * @return Network Available is true, Not available is false
     */
    public static boolean isNetworkAvailable()
    {
    	// Get the network info
    	ConnectivityManager cm	= (ConnectivityManager)Main.GetMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	// Returns true if Wi-Fi or mobile data is connected; other network types are not checked.
    	// Needs Main.GetMainActivity() to be non-null.
    	boolean isWifiConn 		= false;
    	NetworkInfo ni 			= null;
    	ni 						= cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	if( ni != null && ni.isConnected() == true )
    	{
    		isWifiConn = true;
    	}
    	
    	boolean isMobileConn 	= false;
    	ni 						= cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	if( ni != null && ni.isConnected() == true )
    	{
    		isMobileConn = true;
    	}
    	
    	
    	return isWifiConn || isMobileConn;
	}
    
    /**
     * Shows an alert with an OK button. Closing it with OK or Back calls Main.Release() if is_quit is set.
     * 
     * @param activity
     * @param title	Title of alert
     * @param msg	Contents
     * @param is_quit Call Main.Release() when closing. For exit() function
     * @param mainActivity Main Activity of apps, Launcher Class.
     */
	public static void AlertShow(Activity activity, String title, String msg, final boolean is_quit, final Activity mainActivity) {
    	
    	// The dialog is built on activity, so it must be an activity that is still showing.
    	AlertDialog.Builder alert = new AlertDialog.Builder( activity );
	
    	alert.setTitle(title);
    	alert.setMessage(msg);
    	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
				if( is_quit ) {
                    Main.Release();
                }
    		}
    	});
    	
    	alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back closes the dialog like OK does. Returning false still leaves the key to the
                // dialog's default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                	dialog.dismiss();
    				if( is_quit ) {
                        Main.Release();
                    }
                }
                return false;
            }
        });
    	
    	alert.show();
    }
	
	/** 
	 * Shows the checkout alert on the main activity after a short delay.
	 */
	public static void CheckoutApp()
	{
		// Posting with a 10 ms delay shows the alert on the thread of Main.MAIN_HANDLER rather
		// than the caller's thread.
		Main.MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
            	AlertCheckoutShow(Main.GetMainActivity());
            }
        }, 10);
	}
	
	/** 
	 * Shows the checkout alert; closing it releases the app.
	 *
	 * @param activity
	 */
    public static void AlertCheckoutShow(Activity activity) {
		
		// Title and message are string resources found by name. A missing name gives ID 0, and
		// getString(0) throws.
		int txt_title 	= activity.getResources().getIdentifier("picto_checkout_title", "string", activity.getPackageName() );		
		int txt_msg	 	= activity.getResources().getIdentifier("picto_checkout_msg", "string", activity.getPackageName() );
		
		String title 	= activity.getResources().getString( txt_title );
		String msg 		= activity.getResources().getString( txt_msg );

		// Closing this alert always releases the app, since is_quit is true.
		Utils.AlertShow(activity, title, msg, true, Main.GetMainActivity());
    }
    
    public static void AlertNetworkErrShow(Activity activity)
    {
		int txt_title 	= activity.getResources().getIdentifier("picto_network_err_title", "string", activity.getPackageName() );		
		int txt_msg 	= activity.getResources().getIdentifier("picto_network_err_msg", "string", activity.getPackageName() );
		
		String title 	= activity.getResources().getString( txt_title );
		String msg 	= activity.getResources().getString( txt_msg );

		// A network error alert also ends the app when closed.
		Utils.AlertShow(activity, title, msg, true, Main.GetMainActivity());
    }
    
    /** 
     * Free up ImageView from memory easily
     * 
     * @param root View for cleaning (e.g. your popup window)
     */
    public static void cleanMemory(View root) {
    	// Walks the view tree depth-first, clearing backgrounds and images and removing children,
    	// so that drawables are no longer held by the views.
    	if( root != null )
    	{
    		root.setBackgroundDrawable(null);

    		if( root instanceof ViewGroup )
			{
    			ViewGroup vg = (ViewGroup)root;
    			int count = vg.getChildCount();
    			for (int i = 0; i < count; i++) {
    				cleanMemory(vg.getChildAt(i));
    			}

    			// AdapterView does not support removeAllViews and throws if it is called, so only
    			// its children are cleaned and then left attached.
    			if( ! (root instanceof AdapterView) )
    			{
    				vg.removeAllViews();
    			}
			}
    		
    		if( root instanceof ImageView ) 
			{
				((ImageView) root).setImageDrawable(null);
			}
    	}
    }

	/**
	 * Base64 encode
	 *
	 * @param original String
	 * @return result String type
	 */
	public static String Base64Encode(byte[] original) {
		String encoded = null;
		try {
			// Any exception from the encoder is printed and null is returned.
			encoded = Base64.encode(original);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return encoded;
	}

	/**
	 * Base64 decode
	 *
	 * @param original String
	 * @return result String type
	 */
	public static String Base64Decode(byte[] original) {
		String decoded = null;
		try {
			// Any exception from decoding is printed and null is returned.
			decoded = Base64.decode(original).toString();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return decoded;
	}

	/**
	 * UrlEncode
	 *
	 * @param original
	 * @param encode
	 * @return result String type
	 */
	public static String UrlEncode(String original, String encode) {
		String encoded = null;
		try {
			// URLEncoder produces form encoding; the replacements change it to percent-encoding
			// style. For example, "a b*~" first becomes "a+b*%7E" and then "a%20b%2A~".
			encoded = URLEncoder.encode(original, encode).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return encoded;
	}

	/**
	 * UrlDecode
	 *
	 * @param original
	 * @return result String type
	 */
	public static String UrlDecode(String original) {
		String decoded = null;

		try {
			// Always decodes as UTF-8, and a "+" becomes a space; invalid input gives null.
			decoded = URLDecoder.decode(original, "utf-8");
		} catch( Exception e ) {
			e.printStackTrace();
		}

		return decoded;
	}

	public static String readTextFromResource( Context context, int resourceID )
    {
		InputStream raw = context.getResources().openRawResource(resourceID);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try {
			// Copies the resource one byte at a time. toString() then decodes with the platform
			// default charset, and after a read error the bytes read so far are returned.
			int i = raw.read();
			while (i != -1) {
	            stream.write(i);
	            i = raw.read();
			}

			raw.close();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	        
		return stream.toString();
    }

	/**
	 * For Picto account number or Unique PMID number on the device. Use above method.
	 *
	 * @return ACCOUNT_ID(Picto account ID) or PMID(Unique key to access PICTO)
	 */
	public static String getPMID_ACCOUNTID() {
		// The account ID wins once it is set; otherwise the device identifier is used, created if
		// needed.
		if( Main.ACCOUNT_ID == null ) {
			return CreatePMID(Main.GetMainActivity());
		} else {
			return Main.ACCOUNT_ID;
		}
	}

	public static void openLine( String strMsg ) {
		try {
			// URLEncoder turns spaces into "+" in the message text.
			String strLink = String.format("http://line.me/R/msg/text/?%s", URLEncoder.encode(strMsg, "utf-8"));
			LogUtil.d(TAG, "openLine() strLink = "+strLink);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
			Main.GetMainActivity().startActivity(intent);
		} catch( UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void openTwitter( String strMsg ) {
		try {
			// The message is form-encoded the same way as in openLine before being placed in the
			// tweet link.
			String strLink = String.format("http://twitter.com/intent/tweet?text=%s", URLEncoder.encode(strMsg, "utf-8"));
			LogUtil.d(TAG, "openTwitter() strLink = "+strLink);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
			Main.GetMainActivity().startActivity(intent);
		} catch( UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	static void initIllegalToolDetector(Context ctx, int checkLevel)
	{
		// Must be called before getRunningIllegalTool can return anything other than null; a
		// second call replaces the detector.
		m_illegalToolDetector = new IllegalToolDetector(ctx, checkLevel);
	}

	public static String getRunningIllegalTool() throws FileNotFoundException
	{
		// Returns null when detection is turned off in Main or the detector was never created.
		if( Main.IS_USE_ILLEGAL_TOOL_DETECTION && m_illegalToolDetector != null )
			return m_illegalToolDetector.getRunningTool();
		else
			return null;
	}
}
