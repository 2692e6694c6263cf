/*
 * Tests AmazonPurchasingListener against PurchasingService, whose paid flag decides the answers.
 * BuyItem, Update and Fulfillment send requests whose responses arrive on the main looper. The
 * listener turns them into InAppChargeResult lines or ErrorMsg texts, which this test collects.
 * The second test also calls the response callbacks directly to cover a flagged receipt and each
 * failure status.
 */
package com.belnenex.billing.amazon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonPurchasingListenerTest implements AmazonPurchasingListener.AmazonInAppChargeResult {
	private final List<String> m_results = new ArrayList<>();
	/**
	 * Records what the store answered during Update, before the listener handles it: "user" for
	 * user data and the unavailable SKU set for product data.
	 */
	private final List<Object> m_asked = new ArrayList<>();
	private AmazonPurchasingListener m_listener;

	public void InAppChargeResult(int returncode, String SKU, String receiptID, String UserID) { m_results.add(returncode + " " + SKU + " " + receiptID + " " + UserID); }
	public void ErrorMsg(String msg) { m_results.add(msg); }

	@Before
	public void start() {
		// the store's answers to Update, seen on their way in
		m_listener = new AmazonPurchasingListener(Robolectric.buildActivity(Activity.class).setup().get()) {
			public void onUserDataResponse(UserDataResponse response) { m_asked.add("user"); super.onUserDataResponse(response); }
			public void onProductDataResponse(ProductDataResponse response) { m_asked.add(response.getUnavailableSkus()); super.onProductDataResponse(response); }
		};
		m_listener.setAmazonInAppChargeResult(this);
		m_listener.Init();
	}

	@After
	public void unpaid() { PurchasingService.setPaid(false); }

	/**
	 * Responses are delivered on the main looper, so results exist only after idling. The list is
	 * handed back and cleared so each check sees only new lines.
	 */
	private List<String> idle() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> results = new ArrayList<>(m_results);
		m_results.clear();
		return results;
	}

	@Test
	public void buyItemUnpaidThenPaidAndFulfilled() {
		m_listener.BuyItem("ch_gem_10");
		assertEquals(List.of("onPurchaseResponse: FAILED or NOT_SUPPORTED"), idle());
		PurchasingService.setPaid(true);
		m_listener.BuyItem("ch_gem_10");
		String paid = idle().get(0);
		// A paid result is return code 0, the SKU, a receipt id made of the SKU and a UUID, and a
		// UUID user id.
		assertTrue(paid, paid.matches("0 ch_gem_10 ch_gem_10-[0-9a-f-]{36} [0-9a-f-]{36}"));
		PurchasingService.getPurchaseUpdates(false); // unfulfilled: the store hands the receipt again
		assertEquals(List.of(paid), idle());
		// Field 2 of the result line is the receipt id. Once it is fulfilled, the store stops
		// handing the receipt back.
		m_listener.Fulfillment(paid.split(" ")[2]);
		PurchasingService.getPurchaseUpdates(false);
		assertEquals(List.of(), idle());
		m_listener.Update(); // nothing pending: user data only
		idle();
		assertEquals(List.of("user"), m_asked);
	}

	@Test
	public void updateCanceledReceiptAndStoreFailures() {
		m_listener.BuyItem("ch_gem_10"); // unpaid: stays pending
		idle();
		m_listener.Update();
		idle();
		// With a purchase left pending, Update also gets a product data answer, here listing
		// ch_gem_10 as unavailable.
		assertEquals(List.of("user", Set.of("ch_gem_10")), m_asked);
		UserData user = new UserData("u1");
		// Direct callback calls need no idling, so the lines are recorded at once and in call
		// order. A receipt built with the flag set comes back as return code -1 with its SKU,
		// receipt id and user id.
		m_listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user,
				List.of(new Receipt("ch_gem_10", "r1", ProductType.CONSUMABLE, true)), false));
		m_listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.FAILED));
		m_listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.NOT_SUPPORTED, null, null));
		m_listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.FAILED, user, null, false));
		m_listener.onPurchaseResponse(new PurchaseResponse("q1", PurchaseResponse.RequestStatus.INVALID_SKU,
				new Receipt("bad_sku", "r2", ProductType.CONSUMABLE, false), user));
		m_listener.onPurchaseResponse(new PurchaseResponse("q2", PurchaseResponse.RequestStatus.ALREADY_PURCHASED, null, user));
		// Failures carry the callback name and status. INVALID_SKU adds the receipt's SKU in
		// parentheses, and ALREADY_PURCHASED arrives with no receipt.
		assertEquals(List.of("-1 ch_gem_10 r1 u1", "onUserDataResponse: FAILED or NOT_SUPPORTED", "onProductDataResponse: FAILED or NOT_SUPPORTED",
				"onPurchaseUpdatesResponse: FAILED or NOT_SUPPORTED", "onPurchaseResponse: INVALID_SKU (bad_sku)", "onPurchaseResponse: ALREADY_PURCHASED"), m_results);
	}
}
