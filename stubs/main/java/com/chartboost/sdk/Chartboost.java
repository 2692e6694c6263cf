/* Stand-in for the Chartboost ads SDK: each called static is logged and kept in CALLS; nothing is shown. */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Chartboost {
	/** Each call as "name(arg)", oldest first; a test reads and clears it. */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private static void call(String what) {
		Log.d("Chartboost", what);
		CALLS.add(what);
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) { call("startWithAppId(" + appId + "," + appSignature + ")"); }
	public static void setImpressionsUseActivities(boolean use) { call("setImpressionsUseActivities(" + use + ")"); }
	public static void onCreate(Activity activity) { call("onCreate(" + activity.getClass().getSimpleName() + ")"); }
	public static void onStart(Activity activity) { call("onStart(" + activity.getClass().getSimpleName() + ")"); }
	public static void onResume(Activity activity) { call("onResume(" + activity.getClass().getSimpleName() + ")"); }
	public static void onPause(Activity activity) { call("onPause(" + activity.getClass().getSimpleName() + ")"); }
	public static void onDestroy(Activity activity) { call("onDestroy(" + activity.getClass().getSimpleName() + ")"); }
	public static void showMoreApps(String location) { call("showMoreApps(" + location + ")"); }
	public static void cacheMoreApps(String location) { call("cacheMoreApps(" + location + ")"); }
	/**
	 * Caching stores nothing, so a later show has nothing to display; the SDK fetches the ad and
	 * reports through a ChartboostDelegate, which this stub never calls.
	 */
	public static void cacheInterstitial(String location) { call("cacheInterstitial(" + location + ")"); }
	public static void showInterstitial(String location) { call("showInterstitial(" + location + ")"); }
}
