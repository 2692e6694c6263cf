/* Stand-in for the SK planet guide's payment parameter builder: a JSON object of the given pairs */
package com.skplanet.dev.guide.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsBuilder {
	private final JSONObject m_params = new JSONObject();

	public ParamsBuilder put(String key, String value) {
		try {
			m_params.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	public String build() {
		return m_params.toString();
	}
}
