/* Stand-in for a Naver store purchase: parsed from the store's purchase JSON, keeping the original JSON and its signature. */
package com.naver.android.appstore.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses purchaseToken and productCode from purchase JSON, keeping raw JSON and signature; bad or
 * null JSON throws NIAPHelperException.
 */
public class Purchase {
	private final String purchaseToken, productCode, originalJson, signature;

	private Purchase(JSONObject json, String originalJson, String signature) throws JSONException {
		purchaseToken = json.getString("purchaseToken");
		productCode = json.getString("productCode");
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public static Purchase parseFromJson(String json, String signature) throws NIAPHelperException {
		try {
			return new Purchase(new JSONObject(json), json, signature);
		} catch (JSONException | NullPointerException e) {
			throw new NIAPHelperException("purchase data parsing error: " + json, e);
		}
	}

	public String getPurchaseToken() { return purchaseToken; }
	public String getProductCode() { return productCode; }
	public String getOriginalJson() { return originalJson; }
	public String getSignature() { return signature; }
}
