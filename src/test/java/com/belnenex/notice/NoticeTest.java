/*
 * Tests the notice popup. PictoNotice or PictoEventPopup start NoticeActivity, which requests
 * banners with bannertype=1 and shows each notice's HTML in turn. Close moves to the next notice,
 * and the last notice hides the once-a-day checkbox. CloseNotice is sent after the activity is
 * destroyed. A ticked notice is skipped by later PictoNotice calls unless its saved hash changes,
 * but PictoEventPopup still shows it. Inspection mode or no network closes at once.
 */
package com.belnenex.notice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import com.belnenex.Screens;
import com.belnenex.Utils;
import com.elnera.CH.en.androidgp.R;
import host.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends Screens {
	private ActivityController<NoticeActivity> m_c;

	/** The notice the device shows next: its page once the server answered. */
	private String shown() throws Exception {
		m_c = next(NoticeActivity.class);
		WebView web = m_c.get().findViewById(R.id.picto_notice_web1);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * The once-a-day checkbox of the notice currently shown.
	 */
	private CheckBox once() { return m_c.get().findViewById(R.id.picto_notice_today_show_chk); }

	private void close() { m_c.get().findViewById(R.id.picto_notice_close_btn).performClick(); }

	@Test
	public void noticesShownOneByOneThenCloseNotice() throws Exception {
		join();
		call("PictoNotice");
		assertTrue(shown().contains("shop"));
		assertTrue(Backend.requests().stream().anyMatch(r -> r.startsWith("GET https://notice.example/frontpop/banner_v2.php?bannertype=1&market=")));
		// The first notice shows the checkbox; after close, the Version notice, which is the last,
		// hides it.
		assertEquals(View.VISIBLE, once().getVisibility());
		close();
		assertTrue(shadowOf((WebView) m_c.get().findViewById(R.id.picto_notice_web1)).getLastLoadDataWithBaseURL().data.contains("Version"));
		assertEquals(View.GONE, once().getVisibility());
		m_c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m_c.get().isFinishing());
		// Finishing alone has not sent CloseNotice yet; it counts only after destroy and idle.
		assertEquals(0, sent("CloseNotice"));
		m_c.destroy();
		idle();
		assertEquals(1, sent("CloseNotice"));
		// Afterwards the saved notice info records idx 2.
		assertTrue(Utils.GetConfig(m_main, Utils.CONFIG_KEY_TYPE.NOTICE_INFO).contains("\"idx\":\"2\""));
	}

	@Test
	public void eachDailyNoticeStartsUntickedAndAListAfterCloseIsDropped() throws Exception {
		join();
		Backend.setDailyNotices(true);
		call("PictoNotice");
		shown();
		once().performClick();
		close();
		assertEquals(View.VISIBLE, once().getVisibility());
		assertFalse(once().isChecked()); // the first notice's tick stays with it
		m_c.destroy();
		call("PictoNotice");
		// This second activity is destroyed right after create, before its banner request is
		// answered.
		Robolectric.buildActivity(NoticeActivity.class, shadowOf(m_main.getApplication()).getNextStartedActivity()).create().destroy();
		// Polls up to 250 × 20 ms, about 5 s, until the backend has seen two notice requests, then
		// allows 300 ms more for the reply.
		for (int i = 0; i < 250 && Backend.requests().stream().filter(r -> r.contains("notice.example")).count() < 2; i++) Thread.sleep(20);
		Thread.sleep(300);
		idle(); // the server's answer reaches a destroyed activity
		// The normal close and the early destroy each count as one CloseNotice.
		assertEquals(2, sent("CloseNotice"));
	}

	@Test
	public void onceADayHonouredUnlessIgnoredOrChangedNoneOrNoNetworkClosesAtOnce() throws Exception {
		join();
		call("PictoNotice");
		shown();
		once().performClick();
		close();
		close();
		m_c.destroy();
		call("PictoNotice");
		// The ticked shop notice is skipped, so the Version notice comes first.
		assertTrue(shown().contains("Version"));
		close();
		m_c.destroy();
		call("PictoEventPopup");
		assertTrue(shown().contains("shop"));
		assertTrue(once().isChecked());
		m_c.destroy();
		String saved = Utils.GetConfig(m_main, Utils.CONFIG_KEY_TYPE.NOTICE_INFO);
		// Replacing every saved hash with "old" makes the notices look changed, so the shop notice
		// shows again, unticked.
		Utils.SetConfig(m_main, Utils.CONFIG_KEY_TYPE.NOTICE_INFO, saved.replaceAll("\"hash\":\"\\w+\"", "\"hash\":\"old\""));
		call("PictoNotice");
		assertTrue(shown().contains("shop"));
		assertFalse(once().isChecked());
		m_c.destroy();
		Backend.setInspection(true);
		call("PictoNotice");
		m_c = next(NoticeActivity.class);
		// Under inspection, the activity finishes on its own without a notice being read here.
		waitFor(() -> m_c.get().isFinishing());
		m_c.destroy();
		shadowOf((ConnectivityManager) m_main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		call("PictoNotice");
		// Offline, no activity starts at all, yet CloseNotice is still counted. That makes six,
		// one for each of the six PictoNotice and PictoEventPopup calls.
		assertNull(shadowOf(m_main.getApplication()).getNextStartedActivity());
		assertEquals(6, sent("CloseNotice"));
	}
}
