/*
 * Checks that StaticToDynamicHandler and AndroidUtil each pass a code and text to a handler they
 * are given. Both route into one main-looper handler that appends what and then obj. Nothing
 * arrives until the looper is idled, and "5five6six" shows that both messages were delivered in
 * posting order.
 */
package com.dorbevan.gameutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.elnera.CH.en.androidgp.AndroidUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticToDynamicHandlerTest {
	@Test
	public void bridgesDeliverCodeAndText() {
		StringBuilder got = new StringBuilder();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) { got.append(m.what).append(m.obj); }
		};
		StaticToDynamicHandler s = new StaticToDynamicHandler();
		s.SetHandler(h);
		s.SetString(5, "five");
		AndroidUtil u = new AndroidUtil();
		u.SetHandler(h);
		u.SetString(6, "six");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5five6six", got.toString());
	}
}
