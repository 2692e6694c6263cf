/*
 * Feeds one joystick motion, one touchscreen event and a key down, repeat and up through
 * InputDeviceUtil, then asserts the calls it forwards as recorded in ShadowInputDeviceUtil.CALLS.
 * All four axes span -1 to 1 with a flat band of 0.1. Y at 0.05 therefore falls inside the band
 * and is reported as 0.0, while X, Z and RZ pass through unchanged. X and Y form the left stick
 * and Z and RZ the right one.
 */
package com.dorbevan.gameutil;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import host.ShadowInputDeviceUtil;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDeviceUtilTest {
	@Test
	public void sticksInFlatBandAreZeroTouchIgnoredRepeatsDropped() {
		int src = InputDevice.SOURCE_JOYSTICK;
		InputDevice.Builder b = new InputDevice.Builder().setId(7).setSources(src);
		// The arguments after the source are min -1, max 1, flat 0.1, fuzz 0 and resolution 0.
		for (int axis : new int[] {AXIS_X, AXIS_Y, AXIS_Z, AXIS_RZ})
			b.addMotionRange(axis, src, -1, 1, 0.1f, 0, 0);
		PointerProperties pp = new PointerProperties();
		PointerCoords pc = new PointerCoords();
		pc.setAxisValue(AXIS_X, 0.5f);
		pc.setAxisValue(AXIS_Y, 0.05f);
		pc.setAxisValue(AXIS_Z, -0.8f);
		pc.setAxisValue(AXIS_RZ, 0.2f);
		ShadowInputDeviceUtil.CALLS.clear();
		InputDeviceUtil u = new InputDeviceUtil();
		// Device id 7 matches the built InputDevice; the event carries one pointer holding the
		// four axis values.
		MotionEvent me = MotionEvent.obtain(0, 0, ACTION_MOVE, 1, new PointerProperties[] {pp}, new PointerCoords[] {pc}, 0, 0, 1, 1, 7, 0, src, 0);
		shadowOf(me).setDevice(b.build());
		u.onGenericMotionEvent(me);
		MotionEvent touch = MotionEvent.obtain(0, 0, ACTION_DOWN, 1, 1, 0);
		touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		// A touchscreen source is expected to produce no forwarded call.
		u.onGenericMotionEvent(touch);
		u.onKeyDown(96, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 96, 0));
		// The last KeyEvent argument is the repeat count, so this second down is a repeat, and the
		// expected list holds only one KeyDown(96).
		u.onKeyDown(96, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 96, 1));
		u.onKeyUp(96, new KeyEvent(0, 0, KeyEvent.ACTION_UP, 96, 0));
		assertEquals(Arrays.asList("LeftStick(0.5, 0.0)", "RightStick(-0.8, 0.2)", "KeyDown(96)", "KeyUP(96)"), ShadowInputDeviceUtil.CALLS);
	}
}
