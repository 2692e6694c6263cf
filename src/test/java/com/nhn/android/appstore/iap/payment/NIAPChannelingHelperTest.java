/*
 * Runs the payment helper's member-number calls against the scripted backend and SdkState,
 * checking the result each one reports to the shared recorder r. ready initialises the helper and
 * requires success before the other calls. Each member-number call is expected to fetch the
 * caller's profile once; profileCalls counts these fetches in the backend's request log. An empty
 * product code, a changed profile setup and a false first SdkState flag each fail with the
 * asserted error.
 */
package com.nhn.android.appstore.iap.payment;

import static org.junit.Assert.*;

import android.app.Activity;
import com.naver.android.appstore.iap.Purchase;
import com.nhn.mgc.sdk.key.SdkState;
import host.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NIAPChannelingHelperTest {
	final SdkState.Rec r = new SdkState.Rec();
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final NIAPChannelingHelper helper = new NIAPChannelingHelper(RuntimeEnvironment.getApplication(), "store-public-key");

	void ready() throws Exception {
		helper.initialize(r);
		assertEquals("success", r.await());
	}

	static long profileCalls() {
		// Counts only GET requests for the caller's own profile, so other traffic does not affect
		// the total.
		return Backend.requests().stream().filter(q -> q.startsWith("GET http://game-api.example/profile/me")).count();
	}

	@Test
	public void memberNumberThenUnpaidStore() throws Exception {
		SdkState.set(true, true);
		ready();
		// The count is taken after ready, so only the four calls below are measured.
		long before = profileCalls();
		helper.requestPaymentWithMemberNo(activity, "ch_gem_10", "payload", 7, r);
		assertEquals("fail USER_CANCELED", r.await());
		helper.getSinglePurchaseAsyncWithMemberNo("1", r);
		assertEquals("fail PURCHASE_NOT_FOUND", r.await());
		helper.getPurchasesAsyncWithMemberNo(r);
		assertTrue(r.await().startsWith("purchases "));
		helper.consumeAsyncWithMemberNo(Purchase.parseFromJson("{\"purchaseToken\":\"t1\",\"productCode\":\"ch_gem_10\"}", "sig"), r);
		assertEquals("fail PURCHASE_NOT_FOUND", r.await());
		// Four member-number calls above, so exactly four more profile fetches are expected.
		assertEquals(before + 4, profileCalls());
	}

	@Test
	public void badArgumentBadProfileAndNoSdk() throws Exception {
		SdkState.set(true, true);
		ready();
		// An empty product code fails before any store request, as ILLEGAL_ARGUMENT.
		helper.requestPaymentWithMemberNo(activity, "", "payload", 7, r);
		assertEquals("fail ILLEGAL_ARGUMENT", r.await());
		// After the backend's profile setup changes, a valid payment request fails with a
		// channelling API error.
		Backend.setProfiles(2, "Y");
		helper.requestPaymentWithMemberNo(activity, "ch_gem_10", "payload", 7, r);
		assertEquals("fail CHANNELLING_API_ERROR", r.await());
		SdkState.set(false, true);
		helper.getPurchasesAsyncWithMemberNo(r);
		assertEquals("fail CHANNELLING_API_ERROR", r.await());
	}
}
