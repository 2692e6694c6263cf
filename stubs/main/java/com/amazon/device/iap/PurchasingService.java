/* Stand-in for Amazon IAP PurchasingService: answers on the main looper; unpaid (purchase FAILED) unless a test calls setPaid(true) */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
	public static boolean IS_SANDBOX_MODE = false;
	private static boolean s_paid = false;
	private static PurchasingListener s_listener;
	private static UserData s_user;
	// receipts bought but not yet fulfilled, by receipt id
	private static final Map<String, Receipt> s_unfulfilled = new LinkedHashMap<String, Receipt>();

	/** Test switch: true makes the store take payments. */
	public static synchronized void setPaid(boolean paid) {
		s_paid = paid;
	}

	public static synchronized void registerListener(Context context, PurchasingListener listener) {
		s_listener = listener;
		s_user = new UserData(UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString());
	}

	/**
	 * Unlike Amazon's SDK, purchase and the other requests here return no RequestId, and the
	 * answer is posted at once with no purchase screen.
	 */
	public static synchronized void purchase(String sku) {
		Receipt receipt = new Receipt(sku, sku + "-" + UUID.randomUUID(), ProductType.CONSUMABLE, false);
		if (s_paid)
			s_unfulfilled.put(receipt.getReceiptId(), receipt);
		final PurchaseResponse response = new PurchaseResponse(UUID.randomUUID().toString(), s_paid
				? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED, s_paid ? receipt : null, s_user);
		final PurchasingListener listener = listener();
		post(() -> listener.onPurchaseResponse(response));
	}

	public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
		if (result == FulfillmentResult.FULFILLED)
			s_unfulfilled.remove(receiptId);
	}

	public static synchronized void getUserData() {
		final PurchasingListener listener = listener();
		// Amazon's UserDataResponse also carries the user; this one gives only a status.
		post(() -> listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL)));
	}

	public static synchronized void getProductData(Set<String> skus) {
		// the store sells only while paid; otherwise every sku is unavailable
		final Map<String, Product> products = new HashMap<String, Product>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			if (s_paid)
				products.put(sku, new Product(sku, ProductType.CONSUMABLE, sku, sku, null));
			else
				unavailable.add(sku);
		}
		final PurchasingListener listener = listener();
		post(() -> listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable)));
	}

	/**
	 * The reset flag is ignored: each call lists every receipt bought and not yet fulfilled.
	 */
	public static synchronized void getPurchaseUpdates(boolean reset) {
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
				s_user, new ArrayList<Receipt>(s_unfulfilled.values()), false);
		final PurchasingListener listener = listener();
		post(() -> listener.onPurchaseUpdatesResponse(response));
	}

	private static PurchasingListener listener() {
		if (s_listener == null)
			throw new IllegalStateException("PurchasingService.registerListener was not called");
		return s_listener;
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
