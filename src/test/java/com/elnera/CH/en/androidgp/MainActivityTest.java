/*
 * Builds the main activity through its lifecycle and checks three things: it registers itself as
 * mThis, it forwards gamepad keys and motion to the input helper, and it asks for music to resume
 * on start and to pause on pause. A gamepad motion from a device with no motion ranges reads both
 * sticks as 0.0, and key code 96 is KEYCODE_BUTTON_A. Both static call logs are cleared first, so
 * only this test's calls are compared.
 */
package com.elnera.CH.en.androidgp;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import host.ShadowInputDeviceUtil;
import host.ShadowMiscellany;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsAndHandsOnGamepadAndPause() {
		ShadowMiscellany.CALLS.clear();
		ShadowInputDeviceUtil.CALLS.clear();
		ActivityController<Captain_heroes_MainActivity> c = Robolectric.buildActivity(Captain_heroes_MainActivity.class).setup();
		Captain_heroes_MainActivity a = c.get();
		assertSame(a, Captain_heroes_MainActivity.mThis);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		MotionEvent m = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0.5f, 0.5f, 0);
		m.setSource(InputDevice.SOURCE_GAMEPAD);
		shadowOf(m).setDevice(new InputDevice.Builder().build());
		a.dispatchGenericMotionEvent(m);
		c.pause();
		assertEquals(Arrays.asList("KeyDown(96)", "KeyUP(96)", "LeftStick(0.0, 0.0)", "RightStick(0.0, 0.0)"), ShadowInputDeviceUtil.CALLS);
		assertEquals(Arrays.asList("ResumeMusic()", "PauseMusic()"), ShadowMiscellany.CALLS);
	}
}
