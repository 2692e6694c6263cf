/*
 * Tests the Korean market purchases of KoreaInApp. Each purchase starts its market's activity and
 * reports back through the result interface this test implements. run builds the started activity
 * as the device would and returns the single line the callbacks recorded. In that line, state 1 is
 * a completed purchase, 0 a failure with the store's code, and 2 an owned check whose code is 1
 * when owned and 0 when not.
 */
package com.belnenex.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;
import com.skplanet.dodo.IapPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoreaInAppTest implements KoreaInApp.KoreaInAppChargeResult {
	/**
	 * The callbacks add one line each, with store, state, code and the remaining arguments, in the
	 * form the tests compare.
	 */
	private final List<String> m_results = new ArrayList<>();

	public void SKInAppChargeResult(int state, String code, String message) { m_results.add("SK " + state + " " + code + " " + message); }
	public void KTInAppChargeResult(int state, String code, String message) { m_results.add("KT " + state + " " + code + " " + message); }
	public void LGInAppChargeResult(int state, String code, String ukey, String txid) { m_results.add("LG " + state + " " + code + " " + ukey + " " + txid); }

	@Before
	public void start() {
		// Initialized with an eight-character PMID; the last test swaps in a four-character one.
		KoreaInApp.initialize(Robolectric.buildActivity(Activity.class).setup().get(), "PMID0001");
		KoreaInApp.setKoreaInAppChargeResult(this);
	}

	@After
	public void unpaid() { paid(false); }

	private static void paid(boolean paid) {
		IapPlugin.setPaid(paid);
		KTInAppActivity.setPaid(paid);
		LguIAPLib.setPaid(paid);
	}

	/** The device builds the started market activity from its intent; returns what the caller heard (null: nothing). */
	private String run(Class<? extends Activity> market, Runnable purchase) {
		m_results.clear();
		purchase.run();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The purchase must have started exactly the expected market activity. Building it runs
		// its lifecycle, and idling the main looper runs what it posted.
		assertEquals(market.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(market, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Every market activity finishes itself and reports at most once.
		assertTrue(activity.isFinishing());
		assertTrue(m_results.toString(), m_results.size() <= 1);
		return m_results.isEmpty() ? null : m_results.get(0);
	}

	@Test
	public void paidPurchasesReachTheCaller() {
		paid(true);
		// SK puts the transaction id and Base64 sign data in the message. LG returns a UUID and a
		// transaction id made of app code, item and digits. KT returns nothing extra.
		assertTrue(run(SKinApp.class, () -> KoreaInApp.PurchaseForSK("APP01", "ch_gem_10", false, true))
				.matches("SK 1 0 txid:TX\\d+_\\d+,signdata:[A-Za-z0-9+/=]+"));
		assertEquals("KT 1 0 null", run(KTinApp.class, () -> KoreaInApp.PurchaseForKT("APP01", "ch_gem_10", false)));
		assertTrue(run(LGinApp.class, () -> KoreaInApp.PurchaseForLG("APP01", "ch_gem_10", false))
				.matches("LG 1 0 [0-9a-f-]{36} APP01ch_gem_10\\d+"));
		assertEquals("SK 2 0 null", run(SKinApp.class, () -> KoreaInApp.PurchaseForSK("APP01", "ch_no_ads", true, true))); // never bought
		assertEquals("KT 2 0 null", run(KTinApp.class, () -> KoreaInApp.PurchaseForKT("APP01", "ch_no_ads", true)));
		assertEquals("LG 2 0 null null", run(LGinApp.class, () -> KoreaInApp.PurchaseForLG("APP01", "ch_no_ads", true)));
		// After the paid purchases above, ch_gem_10 reads as owned in all three stores.
		assertEquals("SK 2 1 null", run(SKinApp.class, () -> KoreaInApp.PurchaseForSK("APP01", "ch_gem_10", true, true)));
		assertEquals("KT 2 1 null", run(KTinApp.class, () -> KoreaInApp.PurchaseForKT("APP01", "ch_gem_10", true)));
		assertEquals("LG 2 1 null null", run(LGinApp.class, () -> KoreaInApp.PurchaseForLG("APP01", "ch_gem_10", true)));
	}

	@Test
	public void unpaidNotOwnedAndShortPmid() {
		// Unpaid, each store fails with its own code: 9100 for SK, I001 for KT and 0 for LG.
		assertEquals("SK 0 9100 null", run(SKinApp.class, () -> KoreaInApp.PurchaseForSK("APP01", "ch_gem_10", false, false)));
		assertEquals("KT 0 I001 null", run(KTinApp.class, () -> KoreaInApp.PurchaseForKT("APP01", "ch_gem_10", false)));
		assertEquals("LG 0 0 null null", run(LGinApp.class, () -> KoreaInApp.PurchaseForLG("APP01", "ch_gem_10", false)));
		assertEquals("SK 2 0 null", run(SKinApp.class, () -> KoreaInApp.PurchaseForSK("APP01", "ch_gem_10", true, false)));
		assertEquals("KT 2 0 null", run(KTinApp.class, () -> KoreaInApp.PurchaseForKT("APP01", "ch_gem_10", true)));
		assertEquals("LG 2 0 null null", run(LGinApp.class, () -> KoreaInApp.PurchaseForLG("APP01", "ch_gem_10", true)));
		KoreaInApp.initialize(KoreaInApp.m_Activity, "1234");
		// With the four-character PMID the SK activity still starts and finishes, but the caller
		// hears nothing.
		assertNull(run(SKinApp.class, () -> KoreaInApp.PurchaseForSK("APP01", "ch_gem_10", false, false)));
	}
}
