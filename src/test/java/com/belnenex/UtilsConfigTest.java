/*
 * Checks how Utils derives and keeps the PMID device id. From ANDROID_ID the id is 32 upper-case
 * hex digits, saved in the config store, and read back on later calls even after ANDROID_ID
 * changes; DeleteConfigFiles removes it. From a Wi-Fi MAC the id is the MAC rotated left by two
 * bits.
 */
package com.belnenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsConfigTest {
	@Test
	public void pmidIsStableAndKeptInTheConfigStore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		// Clearing the cached static makes CreatePMID derive the id instead of returning one left
		// by an earlier test.
		Utils.PMID = null;
		String pmid = Utils.CreatePMID(activity);
		assertTrue(pmid.matches("[0-9A-F]{32}"));
		assertEquals(pmid, Utils.GetConfig(activity, Utils.CONFIG_KEY_TYPE.DEVICE_UNIQUE_VAL));
		Utils.PMID = null; // an SDK restart reads the kept id back, whatever ANDROID_ID says now
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffffffffffffff");
		assertEquals(pmid, Utils.CreatePMID(activity));
		Utils.DeleteConfigFiles(activity);
		assertNull(Utils.GetConfig(activity, Utils.CONFIG_KEY_TYPE.DEVICE_UNIQUE_VAL));
	}

	@Test
	public void pmidFromAWifiMacIsTheMacRotatedLeftByTwoBits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("c0:00:00:00:00:01");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Utils.PMID = null;
		// Worked number: 0xC00000000001 shifted left by two keeps 0x000000000004 within 48 bits,
		// and the wrapped bits 11 add 3, which gives 7 printed without leading zeros.
		assertEquals("7", Utils.CreatePMID(activity)); // the top two bits wrap to the bottom
	}
}
