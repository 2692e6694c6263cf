/*
 * Removes all WebView cookies, then flushes the cookie store to persistent storage.
 */
package com.nhn.mgc.sdk.auth;

import android.webkit.CookieManager;

public class AuthCookieManager {
	public static void clearAuthCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
	}
}
