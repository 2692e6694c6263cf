/*
 * Tests the terms dialog activity. PictoTermsOfUse loads the terms page and PictoCustomerService
 * the privacy page. Show opens any URL with an optional title and agreement checkbox. OK finishes
 * the activity and reports CloseTermofuse, with Messeage 1 only when the box was ticked. Without a
 * network, the activity shows a network error alert.
 */
package com.belnenex.general_termsofuse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;
import com.belnenex.Screens;
import com.elnera.CH.en.androidgp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralTermsOfUseTest extends Screens {
	private ActivityController<GeneralTermsOfUseDialog> m_c;

	/**
	 * Takes the next started GeneralTermsOfUseDialog into m_c, waits until its web view has loaded
	 * a URL, and returns that URL.
	 */
	private String shown() throws Exception {
		m_c = next(GeneralTermsOfUseDialog.class);
		WebView web = m_c.get().findViewById(R.id.picto_general_termsofuse_web);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * OK must finish the activity. idle then runs the main looper before callers read last().
	 */
	private void ok() {
		m_c.get().findViewById(R.id.picto_general_termsofuse_ok_btn).performClick();
		assertTrue(m_c.get().isFinishing());
		idle();
	}

	@Test
	public void termsAndPrivacyPagesThenOkClosesTerms() throws Exception {
		join();
		call("PictoTermsOfUse");
		assertEquals("http://en.publisher.example/term.php", shown());
		// Terms opened by PictoTermsOfUse have no agreement checkbox.
		assertNull(m_c.get().findViewById(R.id.picto_general_termsofuse_agreement_chk));
		ok();
		assertTrue(last(), last().contains("\"CallFunction\":\"CloseTermofuse\",\"data\":{\"Messeage\":0}"));
		call("PictoCustomerService");
		assertEquals("http://en.publisher.example/privacy_mobile.php", shown());
	}

	@Test
	public void checkBoxAgreementReportedNoNetworkAlerts() throws Exception {
		join();
		GeneralTermsOfUse.Show("https://terms.example/t.php", true, "Terms");
		assertEquals("https://terms.example/t.php", shown());
		assertEquals("Terms", ((TextView) m_c.get().findViewById(R.id.picto_general_termsofuse_title)).getText().toString());
		// OK with the box present but unticked still reports 0.
		ok();
		assertTrue(last(), last().contains("\"CallFunction\":\"CloseTermofuse\",\"data\":{\"Messeage\":0}"));
		// A URL without a scheme and a null title are accepted; only the loaded URL is read here.
		GeneralTermsOfUse.Show("terms.example/t.php", true, null);
		shown();
		m_c.get().findViewById(R.id.picto_general_termsofuse_agreement_chk).performClick();
		// Ticking the box switches the OK button to the picto_custom_hbutton background.
		assertEquals(R.drawable.picto_custom_hbutton, shadowOf(m_c.get().findViewById(R.id.picto_general_termsofuse_ok_btn).getBackground()).getCreatedFromResId());
		ok();
		assertTrue(last(), last().contains("\"CallFunction\":\"CloseTermofuse\",\"data\":{\"Messeage\":1}"));
		// Removing the mobile network info is expected to let the activity start but show the
		// network error alert.
		shadowOf((ConnectivityManager) m_main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		call("PictoTermsOfUse");
		next(GeneralTermsOfUseDialog.class);
		assertEquals(m_main.getString(R.string.picto_network_err_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
