package com.nhn.mgc.sdk.common.util;

import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.common.info.SDKInfo;

import java.util.HashMap;
import java.util.Map;

import oauth.signpost.OAuth;
import oauth.signpost.exception.OAuthException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class OAuthUtils {
	/**
	 * Signs the request with the consumer and the stored access token (AuthException EMPTY_ACCESS_TOKEN without one).
	 */
	public static void sign(HttpRequestBase httpRequest) throws AuthException {
		try {
			// Signpost's OAuthException is turned into SIGNING_FAIL carrying its message.
			AuthManager.getOAuthConsumer().sign(httpRequest);
		} catch (OAuthException e) {
			throw new AuthException(AuthErrorType.SIGNING_FAIL, "oauth signing has failed : " + e.getMessage());
		}
	}

	/**
	 * Headers a web view sends with a page of the SDK: the OAuth Authorization of a GET on the url and the sdkInfo.
	 */
	public static Map<String, String> getWebViewHeaderMap(String url) throws AuthException {
		try {
			// An uninitialized SDK is reported as SIGNING_FAIL, so callers only ever see
			// AuthException.
			AuthManager.checkInitialize();
		} catch (SDKException e) {
			throw new AuthException(AuthErrorType.SIGNING_FAIL, e.getMessage());
		}
		// Signed as a GET, the way the web view loads the page. The url must match the one that is
		// loaded.
		HttpGet httpGet = new HttpGet(url);
		sign(httpGet);
		Map<String, String> headerMap = new HashMap<String, String>();
		// Only the Authorization header is taken from the signed request.
		headerMap.put(OAuth.HTTP_AUTHORIZATION_HEADER, httpGet.getFirstHeader(OAuth.HTTP_AUTHORIZATION_HEADER).getValue());
		headerMap.put(SDKInfo.SDK_INFO_HEADER_KEY, SDKInfo.getSDKInfoHeader());
		return headerMap;
	}
}
