/*
 * Checks the static Miscellany helpers. The first test covers the nickname validation entry point,
 * which reports through a shadowed callback recorded in ShadowMiscellany.CALLS. The second covers
 * device, version, browser and dialog helpers, which need a running main activity.
 */
package com.dorbevan.gameutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import com.elnera.CH.en.androidgp.Captain_heroes_MainActivity;
import host.ShadowMiscellany;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MiscellanyTest {
	@Test
	public void nickNameRegexAnswersZeroOrOne() {
		ShadowMiscellany.CALLS.clear();
		// Seven inputs in all, counting the malformed JSON below, but only five recorded answers
		// are expected, so not every input gets an answer.
		for (String s : new String[] {"\"NickName\",\"Data\":\"ab_-9\"", "\"NickName\",\"Data\":\"한글이름\"", "\"NickName\",\"Data\":\"abc\"",
				"\"NickName\",\"Data\":\"abcdefghijklmnopq\"", "\"NickName\",\"Data\":\"ab cd\"", "\"Other\",\"Data\":\"abcd\""})
			Miscellany.ProcessAndroidRegex("{\"ProcessType\":" + s + "}");
		Miscellany.ProcessAndroidRegex("{bad");
		// Reduces each recorded call to the single digit after errorCode": so the comparison
		// ignores the rest of the payload.
		assertEquals("[0, 0, 1, 1, 1]", ShadowMiscellany.CALLS.stream().map(c -> c.replaceAll(".*errorCode\":(\\d).*", "$1")).toList().toString());
		assertTrue(ShadowMiscellany.CALLS.get(0).contains("\"ProcessType\":\"NickName\""));
	}

	@Test
	public void helpers() {
		// The helpers read from a live main activity, so one is built and set up first.
		Captain_heroes_MainActivity a = Robolectric.buildActivity(Captain_heroes_MainActivity.class).setup().get();
		assertEquals("1.0.0", Miscellany.getVersion());
		assertEquals("1.0.0", Miscellany.getStoreVersion());
		assertEquals(100, Miscellany.getNumericVersion());
		assertEquals("en", Miscellany.getLanguage());
		assertTrue(Miscellany.isConnectedNetwork());
		assertFalse(Miscellany.isShowKeyboard());
		// Writing ANDROID_ID through secure settings lets createPMID be checked against a known
		// value.
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", Miscellany.createPMID());
		Miscellany.showWebBrowser("http://web.example/x");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://web.example/x", i.getAction() + " " + i.getDataString());
		Miscellany.showCustomerService();
		// Customer service is expected to show an alert dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("GooglePlay WIFI_ONLY", Miscellany.getStore() + " " + Miscellany.getPhoneNumber());
		Miscellany.setCanTerminateApplication(true);
		assertTrue(Miscellany.getCanTerminateApplication());
	}
}
