/*
 * Tests the coupon web window. Two requests start a single CouponActivity, whose page URL carries
 * app name, market, app type, language and account id. Closing reports CloseCouponWindow with data
 * 1 once the page's android2 bridge has been called with COUPON-OK, and with 0 when it was closed
 * unused. After that, a new request opens a window again.
 */
package com.belnenex.event.coupon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import com.belnenex.Screens;
import com.belnenex.Utils;
import com.elnera.CH.en.androidgp.R;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CouponTest extends Screens {
	@Test
	public void couponUsedOnThePageThenCloseCouponWindowSaysSo() throws Exception {
		join();
		call("ShowCouponWindow");
		call("ShowCouponWindow");
		ActivityController<CouponActivity> c = next(CouponActivity.class);
		// The second ShowCouponWindow, made while the first is open, must not start another
		// activity.
		assertNull(shadowOf(m_main.getApplication()).getNextStartedActivity());
		WebView web = c.get().findViewById(R.id.picto_event_coupon_web);
		assertEquals("https://events.example/cp_event/event2.php?appname=1001&market=" + Utils.APP_MARKET_TYPE.GOOGLE_PLAY.get() + "&apptype=1&lang=en&pmid="
				+ Utils.getPMID_ACCOUNTID(), shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("android2");
		Method callAndroid = bridge.getClass().getMethod("callAndroid", String.class);
		// setAccessible allows the reflective call even if the bridge class itself is not public.
		callAndroid.setAccessible(true);
		callAndroid.invoke(bridge, "COUPON-OK");
		c.get().findViewById(R.id.picto_event_coupon_close_btn).performClick();
		assertTrue(c.get().isFinishing());
		c.destroy();
		idle();
		// last() is passed as the failure message so a mismatch shows what was actually sent.
		assertTrue(last(), last().contains("\"CallFunction\":\"CloseCouponWindow\",\"data\":[1]"));
	}

	@Test
	public void closedUnusedSaysNotUsedAndAllowsTheNext() throws Exception {
		join();
		call("ShowCouponWindow");
		ActivityController<CouponActivity> c = next(CouponActivity.class);
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.destroy();
		idle();
		assertTrue(last(), last().contains("\"CallFunction\":\"CloseCouponWindow\",\"data\":[0]"));
		call("ShowCouponWindow");
		// Once the first window has closed, a new request starts a new activity, which next must
		// find.
		next(CouponActivity.class).destroy();
	}
}
