package com.nhn.mgc.sdk.key;

import android.util.Log;

import com.nhn.mgc.sdk.common.util.LogUtils;

public class KeySignatureValidator {
	private static final String TAG = LogUtils.getTag(KeySignatureValidator.class);

	/**
	 * Licence check: a key is valid only when its signature verifies with the platform's public key. That key is
	 * not to be had here, so every key is refused.
	 */
	public static boolean isValid(KeyToken keyToken) {
		// Every call logs and refuses, whatever the key holds, including null.
		Log.e(TAG, "channeling key refused : no platform public key to verify its signature.");
		return false;
	}
}
