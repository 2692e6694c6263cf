/*
 * Stores the OAuth access token and secret in a private SharedPreferences file. The setter and
 * clear write synchronously with commit. Each getter throws AuthException EMPTY_ACCESS_TOKEN when
 * its value is missing or empty.
 */
package com.nhn.mgc.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;

public class AuthSharedPreferences {
	private static final String PREFERENCES_NAME = "com.nhn.mgc.sdk.auth";
	private static final String ACCESS_TOKEN_KEY = "oauth_token";
	private static final String ACCESS_SECRET_KEY = "oauth_token_secret";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void setAccessInfos(Context context, String accessToken, String accessSecret) {
		// Both keys change in one commit; passing null for either one removes that key.
		getPreferences(context).edit().putString(ACCESS_TOKEN_KEY, accessToken).putString(ACCESS_SECRET_KEY, accessSecret).commit();
	}

	public static String getAccessToken(Context context) throws AuthException {
		return getAccessInfo(context, ACCESS_TOKEN_KEY);
	}

	public static String getAccessSecret(Context context) throws AuthException {
		return getAccessInfo(context, ACCESS_SECRET_KEY);
	}

	private static String getAccessInfo(Context context, String key) throws AuthException {
		String value = getPreferences(context).getString(key, null);
		// A missing secret raises the same EMPTY_ACCESS_TOKEN type, so callers cannot tell which
		// of the two values is absent.
		if (TextUtils.isEmpty(value)) {
			throw new AuthException(AuthErrorType.EMPTY_ACCESS_TOKEN);
		}
		return value;
	}

	public static void clearAccessInfos(Context context) {
		getPreferences(context).edit().remove(ACCESS_TOKEN_KEY).remove(ACCESS_SECRET_KEY).commit();
	}
}
