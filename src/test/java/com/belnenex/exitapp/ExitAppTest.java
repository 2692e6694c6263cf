/*
 * Tests the exit popup. PictoExit or ExitApp.Show start ExitAppActivity, which loads a banner
 * image after a bannertype=2 request. OK finishes the activity and sends GameExit. The web button
 * opens a market details link, and back or cancel send EmptyFunction instead. Logo, button
 * background and text colour given to Show are applied to the views.
 */
package com.belnenex.exitapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;
import com.belnenex.Screens;
import com.elnera.CH.en.androidgp.R;
import host.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExitAppTest extends Screens {
	/**
	 * A check shared by every shown popup: the banner request went out with bannertype=2 and the
	 * web view loaded the expected image.
	 */
	private ActivityController<ExitAppActivity> shown() throws Exception {
		ActivityController<ExitAppActivity> c = next(ExitAppActivity.class);
		WebView web = c.get().findViewById(R.id.picto_exitapp_web);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://events.example/frontpop/img/1002.png", shadowOf(web).getLastLoadedUrl());
		assertTrue(Backend.requests().stream().anyMatch(r -> r.startsWith("GET https://events.example/frontpop/banner_v2.php?bannertype=2&")));
		return c;
	}

	@Test
	public void serverBannerShownThenOkTellsGameExit() throws Exception {
		join();
		call("PictoExit");
		ActivityController<ExitAppActivity> c = shown();
		c.get().findViewById(R.id.picto_exitapp_ok_btn).performClick();
		idle();
		assertTrue(c.get().isFinishing());
		assertTrue(last(), last().contains("\"CallFunction\":\"GameExit\""));
		c.destroy();
	}

	@Test
	public void looksFromExtrasGoToWebBackAndCancel() throws Exception {
		join();
		ExitApp.Show(m_main, R.drawable.picto_sba_logo, R.drawable.picto_custom_hbutton, Color.RED);
		// A second Show, made while the first is pending, starts no second activity, and the first
		// call's looks are the ones applied.
		ExitApp.Show(m_main, 0, 0, 0);
		ActivityController<ExitAppActivity> c = shown();
		assertNull(shadowOf(m_main.getApplication()).getNextStartedActivity());
		TextView ok = c.get().findViewById(R.id.picto_exitapp_ok_btn);
		assertEquals(Color.RED, ((TextView) c.get().findViewById(R.id.picto_exitapp_exit_title)).getCurrentTextColor());
		assertEquals(Color.RED, ok.getCurrentTextColor());
		assertEquals(R.drawable.picto_custom_hbutton, shadowOf(ok.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.picto_sba_logo, shadowOf(c.get().findViewById(R.id.picto_exit_bottom_bar_imgview).getBackground()).getCreatedFromResId());
		c.get().findViewById(R.id.picto_exitapp_gotoweb_btn).performClick();
		Intent web = shadowOf(m_main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("market://details?id=com.elnera.DD.en.androidgp", web.getDataString());
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.destroy();
		call("PictoExit");
		c = shown();
		c.get().findViewById(R.id.picto_exitapp_cancel_btn).performClick();
		idle();
		// Back and cancel each send EmptyFunction, making two in total, and neither sends
		// GameExit.
		assertEquals(2, sent("EmptyFunction"));
		assertEquals(0, sent("GameExit"));
		c.destroy();
	}
}
