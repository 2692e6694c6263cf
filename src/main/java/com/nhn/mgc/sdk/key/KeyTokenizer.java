/*
 * Turns a channeling key string into a KeyToken by decoding its first part only. The second part
 * must be present and non-empty but is not read here. Every failure is reported as SDKException
 * INVALID_CHANNELING_KEY.
 */
package com.nhn.mgc.sdk.key;

import android.util.Base64;

import com.nhn.mgc.sdk.common.exception.sdk.SDKErrorType;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyTokenizer {
	// channeling key = Base64url(JSON {packageName, storeType, appNo, consumerKey, consumerSecret, osType}) + "." + Base64url(platform signature of it)
	public static KeyToken tokenize(String channelingKey) throws SDKException {
		// split drops trailing empty parts, so "abc." gives one part and is refused, ".abc" gives
		// an empty first part, and null counts as no parts.
		String[] parts = channelingKey == null ? new String[0] : channelingKey.split("\\.");
		if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
			throw new SDKException(SDKErrorType.INVALID_CHANNELING_KEY, "malformed channeling key.");
		}
		try {
			// Invalid Base64 raises IllegalArgumentException and a missing field raises
			// JSONException; both are caught below.
			JSONObject json = new JSONObject(new String(Base64.decode(parts[0], Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8));
			return new KeyToken(new KeyToken.Payload(json.getString("packageName"), json.getString("storeType"), json.getString("appNo")),
					new KeyToken.SecurityValue(json.getString("consumerKey"), json.getString("consumerSecret")), json.getString("osType"));
		} catch (JSONException | IllegalArgumentException e) {
			// The parser's own message is appended to the fixed text.
			throw new SDKException(SDKErrorType.INVALID_CHANNELING_KEY, "malformed channeling key : " + e.getMessage());
		}
	}
}
