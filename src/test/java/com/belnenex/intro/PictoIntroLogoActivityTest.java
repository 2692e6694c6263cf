/*
 * Tests the intro logo activity with the Choreographer paused, advancing the main looper 20 ms at
 * a time so fades step frame by frame. With no agency, ON_FINISH_PICTO_LOGO is sent between frames
 * 60 and 70. For agency types 1 to 5, the agency logo shows first, and the given logo appears
 * between frames 70 and 80 at 160 by 94. In that case the game gets exactly one message by frame
 * 150, and the activity finishes.
 */
package com.belnenex.intro;

import static org.junit.Assert.*;
import static com.belnenex.SdkSession.MSGS;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.belnenex.Screens;
import com.belnenex.Utils.HANDLER_MSG;
import com.belnenex.Utils.PICTO_AGENCY_TYPE;
import com.elnera.CH.en.androidgp.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PictoIntroLogoActivityTest extends Screens {
	@Before
	public void frameByFrame() throws Exception {
		init();
		// With the Choreographer paused, animation frames follow the clock that frames() moves.
		ShadowChoreographer.setPaused(true);
	}

	/** Lets the clock run n frames of 20 ms. */
	private static void frames(int n) {
		// Advances n × 20 ms in total; for example, frames(70) moves the clock 1.4 s.
		for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void logoFadesThenGameToldAndFinished() throws Exception {
		PictoIntroLogoActivity.StartActivity(m_main, "1.2", 0, 0f, 0f, PICTO_AGENCY_TYPE.NOTHING);
		ActivityController<PictoIntroLogoActivity> c = next(PictoIntroLogoActivity.class);
		// The version line ends with the common module version and the billing version passed in,
		// 1.2.
		assertTrue(((TextView) c.get().findViewById(R.id.picto_txt_version)).getText().toString().endsWith("\nCommon Module v3.0.8.5 / Billing Module v1.2"));
		frames(60);
		assertTrue(MSGS.isEmpty());
		frames(10);
		assertEquals(HANDLER_MSG.ON_FINISH_PICTO_LOGO.get(), MSGS.get(0).what);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void agencyLogosThenStudioLogoThenGameToldOnce() throws Exception {
		int[] logos = {R.drawable.picto_kocca_logo, R.drawable.picto_gdca_logo, R.drawable.picto_gdca_ktmedia_logo, R.drawable.picto_sba_logo, R.drawable.picto_kocca_logo_en};
		// Expected agency logo widths, indexed like logos by type - 1.
		int[] widths = {138, 153, 153, 166, 138};
		for (int type = 1; type <= 5; type++) {
			PictoIntroLogoActivity.StartActivity(m_main, null, R.drawable.ic_action_captain, 0.5f, 0.2f, PICTO_AGENCY_TYPE.values()[type]);
			ActivityController<PictoIntroLogoActivity> c = next(PictoIntroLogoActivity.class);
			// A null billing version leaves the Billing part out of the version text.
			assertFalse(((TextView) c.get().findViewById(R.id.picto_txt_version)).getText().toString().contains("Billing"));
			View agency = c.get().findViewById(R.id.picto_kocca_logo_imgview);
			assertEquals(logos[type - 1], shadowOf(agency.getBackground()).getCreatedFromResId());
			assertEquals(widths[type - 1], agency.getLayoutParams().width);
			// Only type 3 must show the KT media hub text.
			assertEquals(type == 3, ((TextView) c.get().findViewById(R.id.picto_txt_agency)).getText().toString().contains("KT media hub"));
			View logo = c.get().findViewById(R.id.picto_logo_imgview);
			frames(70);
			assertEquals(View.GONE, logo.getVisibility());
			frames(10);
			assertEquals(View.VISIBLE, logo.getVisibility());
			assertEquals(R.drawable.ic_action_captain, shadowOf(logo.getBackground()).getCreatedFromResId());
			assertEquals(160, logo.getLayoutParams().width);
			assertEquals(94, logo.getLayoutParams().height);
			assertTrue(MSGS.isEmpty());
			frames(70);
			assertEquals(1, MSGS.size());
			assertTrue(c.get().isFinishing());
			c.destroy();
			// Clearing MSGS lets the next type check its own single message.
			MSGS.clear();
		}
	}
}
