/* Stand-in for the SK planet guide's command builder: the JSON of a plugin command */
package com.skplanet.dev.guide.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandBuilder {
	public String authItem(String appId, String productId) {
		try {
			JSONObject param = new JSONObject().put("appid", appId).put("product_id", new JSONArray().put(productId));
			return new JSONObject().put("method", "auth_item").put("param", param).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
