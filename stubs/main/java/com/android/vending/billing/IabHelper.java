/* Stand-in for Google Play in-app billing (IabHelper flow: setup, purchase, owned query, consume): unpaid (user canceled) unless a test calls setPaid(true). */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/** Answer of every step: the response code and the purchase it concerns (or null). */
	public interface OnIabFinishedListener {
		void onIabFinished(int response, Purchase purchase);
	}

	public static class Purchase {
		final String m_json, m_sku, m_token;

		Purchase(String json) throws JSONException {
			JSONObject o = new JSONObject(json);
			m_json = json;
			m_sku = o.getString("productId");
			m_token = o.getString("purchaseToken");
		}

		public String getOriginalJson() { return m_json; }

		/** No Play signing key here: a digest of the original JSON stands for the signature. */
		public String getSignature() {
			try {
				return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(m_json.getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static boolean s_paid = false;
	private final Context m_context;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private boolean m_setup_done = false;

	public static void setPaid(boolean paid) { s_paid = paid; }

	public IabHelper(Context context) { m_context = context.getApplicationContext(); }

	/** The store's owned (unconsumed) purchases, sku -> original JSON. */
	private SharedPreferences store() { return m_context.getSharedPreferences("iab_stand_in_owned", Context.MODE_PRIVATE); }

	private void answer(final OnIabFinishedListener listener, final int response, final Purchase purchase) {
		m_handler.post(new Runnable() { public void run() { if (listener != null) listener.onIabFinished(response, purchase); } });
	}

	public void startSetup(OnIabFinishedListener listener) {
		m_setup_done = true;
		answer(listener, BILLING_RESPONSE_RESULT_OK, null);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabFinishedListener listener, String payload) {
		// Before setup this answers BILLING_UNAVAILABLE, where Google's sample IabHelper throws
		// IllegalStateException; the result goes straight to the listener, with no Play screen and
		// no handleActivityResult step.
		if (!m_setup_done) { answer(listener, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null); return; }
		if (store().contains(sku)) { answer(listener, BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, null); return; }
		if (!s_paid) { answer(listener, BILLING_RESPONSE_RESULT_USER_CANCELED, null); return; }
		try {
			long time = System.currentTimeMillis();
			String token = UUID.nameUUIDFromBytes((activity.getPackageName() + "|" + sku + "|" + payload + "|" + time + "|" + requestCode)
					.getBytes(StandardCharsets.UTF_8)).toString();
			String json = new JSONObject().put("orderId", "GPA." + time).put("packageName", activity.getPackageName())
					.put("productId", sku).put("purchaseTime", time).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", token).toString();
			store().edit().putString(sku, json).commit();
			answer(listener, BILLING_RESPONSE_RESULT_OK, new Purchase(json));
		} catch (JSONException e) {
			answer(listener, BILLING_RESPONSE_RESULT_ERROR, null);
		}
	}

	/** Owned check of one sku: OK with the owned purchase, or OK with null. */
	public void queryOwnedAsync(String sku, OnIabFinishedListener listener) {
		if (!m_setup_done) { answer(listener, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null); return; }
		try {
			String json = store().getString(sku, null);
			answer(listener, BILLING_RESPONSE_RESULT_OK, json == null ? null : new Purchase(json));
		} catch (JSONException e) {
			answer(listener, BILLING_RESPONSE_RESULT_ERROR, null);
		}
	}

	public void consumeAsync(Purchase purchase, OnIabFinishedListener listener) {
		// Here too a missing setup gives BILLING_UNAVAILABLE rather than an exception.
		if (!m_setup_done) { answer(listener, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, purchase); return; }
		if (!purchase.m_json.equals(store().getString(purchase.m_sku, null))) {
			answer(listener, BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, purchase);
			return;
		}
		store().edit().remove(purchase.m_sku).commit();
		answer(listener, BILLING_RESPONSE_RESULT_OK, purchase);
	}
}
