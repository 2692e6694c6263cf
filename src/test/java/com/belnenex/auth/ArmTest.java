/*
 * Drives both ARM licence checks to a refusal. DoARM starts the check's own activity, the test
 * builds that activity from the started intent, and the OK button of the refusal alert must tear
 * the SDK down. start calls Main.Init before each test so that MAIN_HANDLER and GAME_ID are set
 * and their clearing can be seen.
 */
package com.belnenex.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.control.PictoProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArmTest {
	private Activity m_main;

	@Before
	public void start() {
		m_main = Robolectric.buildActivity(Activity.class).setup().get();
		Main.Init(m_main, new Handler(Looper.getMainLooper()), "1001", 3, Utils.APP_MARKET_TYPE.OZSTORE, 1, "captain_heroes", "", false, false, false, null, 0);
	}

	/** The device builds the started ARM activity; the licence check refuses; the alert's OK releases the SDK. */
	private void refused(Class<? extends Activity> arm, String reason) {
		// The started intent must name the expected ARM class. Building the activity from it runs
		// its lifecycle, and idling the main looper runs whatever it posted before the alert is
		// inspected.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(arm.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(arm, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ARM ERROR", shadowOf(alert).getTitle().toString());
		assertTrue(shadowOf(alert).getMessage().toString().contains(reason));
		// By the time the alert shows, any progress dialog from the check has been dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof PictoProgressDialog) assertFalse(dialog.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled again after the click so that work posted by it has run before the
		// SDK statics and the main activity are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		assertNull(Main.MAIN_HANDLER);
		assertNull(Main.GAME_ID);
		assertTrue(m_main.isFinishing());
	}

	@Test
	public void ozArmRefusesAndReleases() {
		OZARM.DoARM(m_main, "ARM1001");
		refused(OZARM.class, "ARM1001");
	}

	@Test
	public void olleArmRefusesAndReleases() {
		OlleARM.DoARM(m_main);
		refused(OlleARM.class, "불법 복제 앱");
	}
}
