/*
 * Loads ChartboostWrapper through PluginWrapper and checks, through the Chartboost class's CALLS
 * list, that configuration reaches the SDK only once the main looper runs. The ad and lifecycle
 * calls must then follow in order, with each lifecycle entry naming the activity.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.chartboost.sdk.Chartboost;
import com.elnera.CH.en.androidgp.Captain_heroes_MainActivity;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartboostWrapperTest {
	@Test
	public void configInitsOnMainThreadThenAdsAndLifecycleReachSdk() {
		Activity a = Robolectric.buildActivity(Captain_heroes_MainActivity.class).setup().get();
		PluginWrapper.init(a);
		ChartboostWrapper w = (ChartboostWrapper) PluginWrapper.initPlugin("org.cocos2dx.plugin.ChartboostWrapper");
		// Cleared after initPlugin so only calls made from configDeveloperInfo on are compared.
		Chartboost.CALLS.clear();
		Hashtable<String, String> info = new Hashtable<>();
		info.put("app_id", "app1");
		info.put("signature", "sig1");
		w.configDeveloperInfo(info);
		// Nothing yet: the configuration work runs only when the main looper is idled on the next
		// line.
		assertTrue(Chartboost.CALLS.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		w.showMoreApps();
		w.preloadMoreApps();
		w.showAds();
		w.onResume();
		w.onPause();
		w.onDestroy();
		// The class given to PluginWrapper.init, which each lifecycle entry shows in parentheses.
		String n = "(Captain_heroes_MainActivity)";
		assertEquals(Arrays.asList("startWithAppId(app1,sig1)", "setImpressionsUseActivities(true)", "onCreate" + n, "onStart" + n,
				"showMoreApps(Default)", "cacheMoreApps(Default)", "cacheInterstitial(Main Menu)", "showInterstitial(Main Menu)",
				"onResume" + n, "onPause" + n, "onDestroy" + n), Chartboost.CALLS);
		assertEquals("5.2.0", w.getSDKVersion());
	}
}
