/*
 * Bridges the plugin interface to the Chartboost SDK. The host activity is kept in a static field
 * that initialisation and the lifecycle forwarders all share. configDeveloperInfo posts
 * initChartBoost to the main thread, which starts the SDK with the app_id and signature entries
 * and issues its create and start callbacks. Debug logging stays off until setDebugMode enables
 * it, while errors are always logged.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostWrapper implements InterfaceIAP {
    
    private static String TAG = "ChartboostWrapper";
    private static Activity     mActivity = null;
    private static boolean isDebug = false;
    
    
    /**
     * Logs only after setDebugMode(true). The flag is static, so a single setting applies to every
     * instance.
     */
    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
    
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }
    
    public ChartboostWrapper(Context context) {
        // The context must be an Activity or the cast throws. Each new instance replaces the
        // activity that all the static calls use.
        mActivity = (Activity) context;
        
    }
        
    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        LogD("initDeveloperInfo invoked " + cpInfo.toString());
        // SDK startup is posted to the main thread instead of running on the caller's thread.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                ChartboostWrapper.initChartBoost(mActivity, cpInfo, isDebug);
            }
        });
    }

    @Override
    public void payForProduct(Hashtable<String, String> cpInfo) {

    }
    
    @Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}
    
    @Override
    public String getSDKVersion() {
       return "5.2.0";
    }

    @Override
    public String getPluginVersion() {
        return null;
    }
    
    public static void initChartBoost(Activity activity, Hashtable<String, String> cpInfo, boolean isDebugMode) {
                    
            try {
                String app_id = cpInfo.get("app_id");
                String signature = cpInfo.get("signature");

                Chartboost.startWithAppId(activity, app_id, signature);
                Chartboost.setImpressionsUseActivities(true);
                // Create and start are forwarded here, during initialisation. onStart below only
                // logs.
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                
                LogD("initialize Chartboost.");
            } catch (Exception e) {
                LogE("Developer info is wrong!", e);
            }
                
    }
    
    public void showMoreApps()
    {
        LogD("showMoreApps()");
        Chartboost.showMoreApps("Default");
    }
    
    public void preloadMoreApps()
    {
        LogD("preloadMoreApps()");
        // This caches the same "Main Menu" location that showAds displays.
        Chartboost.cacheMoreApps("Default");
        Chartboost.cacheInterstitial("Main Menu");
    }
    
    public void showAds()
    {
        LogD("showAds()");
        Chartboost.showInterstitial("Main Menu");
    }
    
    public void onStart()
    {
        LogD("onStart()");
    }
    
    /**
     * The resume, pause and destroy forwarders pass the activity that the constructor stored.
     */
    public void onResume()
    {
        LogD("onResume()");
        Chartboost.onResume(mActivity);
    }
    
    public void onPause()
    {
        LogD("onPause()");
        Chartboost.onPause(mActivity);
    }
    
    public void onDestroy()
    {
        LogD("onDestroy()");
        Chartboost.onDestroy(mActivity);
    }
    

    
    
    public void MessageReceiveProcess(String strData){
    	 PluginWrapper.runOnMainThread(new Runnable() 
         {
             public void run() 
             {
            	try {
    				JSONObject json_data = new JSONObject(strData);
    				
    				
    				
    			} catch (JSONException e) {
    				
    				e.printStackTrace();
    			}catch (Exception e) {
    				e.printStackTrace();
    			}
    			 
    		 }
    	 });
    }
}
