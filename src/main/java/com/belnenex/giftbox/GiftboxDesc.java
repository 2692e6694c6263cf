package com.belnenex.giftbox;

import org.json.JSONObject;

/** One gift as the gift box server sends it. */
public class GiftboxDesc {
	public String m_sku;

	GiftboxDesc(JSONObject gift) {
		// A missing sku gives optString's default instead of an exception.
		m_sku = gift.optString("sku");
	}
}
