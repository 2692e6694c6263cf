package com.belnenex.giftbox;

import org.json.JSONObject;

/** One gift as the gift box server sends it. */
public class GiftboxDesc {
	public String m_sku;
	public int m_quantity;
	public String m_desc;

	GiftboxDesc(JSONObject gift) {
		m_sku = gift.optString("sku");
		m_quantity = gift.optInt("quantity");
		m_desc = gift.optString("desc");
	}
}
