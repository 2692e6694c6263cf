package com.nhn.mgc.sdk.common.webview;

import android.net.Uri;

/**
 * A page of the SDK shown in NMobileGameWebView. A page that needs OAuth signing is asked for with oauth=Y, so its
 * server checks the Authorization header the web view sends with it.
 */
public class WebPageDefine {
	public static final String PROFILE_URL = "http://game-api.example/web/profile";
	private final String mUrl;
	private boolean mNeedOAuthSigning = false;

	private WebPageDefine(String url) {
		mUrl = url;
	}

	/**
	 * A fresh object on each call, so turning on signing affects no other page.
	 */
	public static WebPageDefine get(String url) {
		return new WebPageDefine(url);
	}

	public WebPageDefine setNeedOAuthSigning(boolean needOAuthSigning) {
		mNeedOAuthSigning = needOAuthSigning;
		return this;
	}

	public String getUrl() {
		// Appends oauth=Y, e.g. .../web/profile becomes .../web/profile?oauth=Y, and a url that
		// already has a query gets &oauth=Y.
		return mNeedOAuthSigning ? Uri.parse(mUrl).buildUpon().appendQueryParameter("oauth", "Y").build().toString() : mUrl;
	}
}
