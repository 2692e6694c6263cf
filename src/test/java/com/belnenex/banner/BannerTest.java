/*
 * Drives Banner on a screen set up by Screens. Initialize places the panel at the top or bottom.
 * LoadBannerImage asks the crossbanner server on a worker thread, while the web view is filled on
 * the UI thread. The close button and the handle toggle the panel content. On a server failure,
 * the web view ends on the default page from raw resources.
 */
package com.belnenex.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.belnenex.Screens;
import com.belnenex.Utils;
import com.elnera.CH.en.androidgp.R;
import host.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends Screens {
	@Test
	public void serverBannerShownSizedThenPanelOpensClosesReopensHides() throws Exception {
		init();
		Banner banner = new Banner();
		banner.Initialize(Banner.BANNER_POSITION_TYPE.TOP, Utils.BANNER_MARKET_TYPE.GOOGLE_PLAY, 7, 1001);
		WebView web = m_main.findViewById(R.id.picto_banner_webview);
		View content = m_main.findViewById(R.id.picto_banner_panelContent);
		banner.LoadBannerImage(Banner.BANNER_ORIENTATION_TYPE.PORTRAIT);
		// Waits up to about 5 s of real time for the request to reach the backend, then 300 ms
		// more, so a load done off the UI thread would have had time to show.
		for (int i = 0; i < 250 && Backend.requests().stream().noneMatch(r -> r.contains("crossbanner")); i++) Thread.sleep(20);
		Thread.sleep(300);
		assertNull(shadowOf(web).getLastLoadData()); // the worker thread leaves the web view to the UI thread
		waitFor(() -> web.getLayoutParams().width == 320);
		// Portrait sends flag=1 and the 320 by 470 size, the same width and content height the
		// layout gets. The uid is the device PMID.
		assertTrue(Backend.requests().contains("GET https://crossbanner.example/cross/banner.php?svrch=5&cpcode=7&lang=en&gameid=1001&uid="
				+ Utils.CreatePMID(m_main) + "&flag=1&dwidth=320&dheight=470"));
		assertTrue(shadowOf(web).getLastLoadData().data.contains("<a href=\"market://details?id=com.elnera.DD.en.androidgp\">"));
		assertEquals(470, content.getLayoutParams().height);
		// The content stays hidden until the web view reports the page finished.
		assertEquals(View.GONE, content.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		idle();
		assertEquals(View.VISIBLE, content.getVisibility());
		m_main.findViewById(R.id.picto_banner_pannelClose).performClick();
		idle();
		assertEquals(View.GONE, content.getVisibility());
		m_main.findViewById(R.id.picto_banner_panelHandle).performClick(); // the handle brings it back
		idle();
		assertEquals(View.VISIBLE, content.getVisibility());
		m_main.findViewById(R.id.picto_banner_panelHandle).performClick();
		idle();
		assertEquals(View.GONE, content.getVisibility());
		banner.Visibility(false);
		assertEquals(View.GONE, m_main.findViewById(R.id.picto_banner_topPanel).getVisibility());
	}

	@Test
	public void bottomBannerServerFailureLoadsDefaultPage() throws Exception {
		init();
		Banner banner = new Banner();
		banner.Initialize(Banner.BANNER_POSITION_TYPE.BOTTOM, Utils.BANNER_MARKET_TYPE.GOOGLE_PLAY, 7, 1001);
		// The bottom position shows only in the gravity of the same topPanel view.
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) m_main.findViewById(R.id.picto_banner_topPanel).getLayoutParams()).gravity & Gravity.BOTTOM);
		WebView web = m_main.findViewById(R.id.picto_banner_webview);
		Backend.setInspection(true);
		banner.LoadBannerImage(Banner.BANNER_ORIENTATION_TYPE.LANDSCAPE);
		waitFor(() -> "picto://error".equals(shadowOf(web).getLastLoadedUrl()));
		// Landscape sends flag=2, and the web view ends at 480 by 90.
		assertTrue(Backend.requests().get(0).contains("&flag=2&"));
		shadowOf(web).getWebViewClient().onReceivedError(web, -10, "unsupported scheme", "picto://error");
		assertEquals("file:///android_res/raw/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(Utils.readTextFromResource(m_main, R.raw.picto_banner_default_kr), shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(480, web.getLayoutParams().width);
		assertEquals(90, web.getLayoutParams().height);
	}
}
