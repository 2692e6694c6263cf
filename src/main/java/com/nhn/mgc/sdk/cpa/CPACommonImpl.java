/*
 * Implements the CPA library's callback interface on top of AuthManager as a lazily created
 * singleton. It reports login state from the OAuth consumer's tokens, runs the SDK login and turns
 * its results into CPA listener calls, and loads CPA web URLs into a WebView with OAuth headers.
 */
package com.nhn.mgc.sdk.cpa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.nhn.mgc.cpa.CPACommonEventListener;
import com.nhn.mgc.cpa.CPACommonInterface;
import com.nhn.mgc.cpa.CPACommonManager;
import com.nhn.mgc.cpa.CPAWebToUrlHost;
import com.nhn.mgc.cpa.common.result.CPAErrorResult;
import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.auth.listener.LoginEventListener;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.result.ErrorResult;
import com.nhn.mgc.sdk.common.util.OAuthUtils;

import oauth.signpost.OAuthConsumer;

public class CPACommonImpl implements CPACommonInterface {

	private static CPACommonImpl instance;
	public static final String REDIRECT_CPA = "redirectCPA";
	private static final String BY_PASS = "byPass";

	public static CPACommonImpl getInstance() {
		// Locking on the class makes the null check and the creation one step, so concurrent first
		// calls share a single instance.
		synchronized (CPACommonImpl.class) {
			if (instance == null) {
				instance = new CPACommonImpl();
			}

			return instance;
		}
	}

	@Override
	public boolean islogin() {
		boolean loggedIn = false;
		try {
			OAuthConsumer oAuthConsumer = AuthManager.getInstance()
					.getOAuthConsumer();

			// Logged in means both token and token secret are set; if the consumer lookup throws
			// AuthException, the method reports false.
			if (oAuthConsumer.getTokenSecret() != null && oAuthConsumer.getToken() != null)
				loggedIn = true;

		} catch (AuthException e) {

		}
		return loggedIn;
	}

	/*
	 * LoginEventListener --> CommonCPALoginListener
	 */
	@Override
	public void doLogin(final CPACommonEventListener cpaLoginEventListener) {
		
		AuthManager.getInstance().login(new LoginEventListener() {
			
			@Override
			public void onSuccess(Bundle result) {
				cpaLoginEventListener.onSuccess(result);
			}
			
			@Override
			public void onError(ErrorResult errorResult) {
				// The CPA listener's onError takes a CPAErrorResult, so the SDK error is copied
				// over by code and message.
				CPAErrorResult errorCpaResult = CPAErrorResult.newInstance(errorResult.getCode(), errorResult.getMessage());
				cpaLoginEventListener.onError(errorCpaResult);
			}
			
			@Override
			public void onCancel() {
				cpaLoginEventListener.onCancel();
			}
		});
	}

	/*
	 * CPA WebView URL Scheme 처리 (호스트 별 처리)
	 */
	@Override
	public String isRedirectCPAPutHeader(Activity activity, WebView view,
			String url) throws AuthException {

		String cpaUrl = CPACommonManager.getInstance()
				.getUrlAccordingToCpaWebUrl(url);

		String redirectResult = BY_PASS;

		// When the manager maps the URL to nothing, the WebView is left untouched and BY_PASS is
		// returned.
		if (!TextUtils.isEmpty(cpaUrl)) {

			// After a profile save, the view loads the CPA login page instead and a toast confirms
			// the save, returning REDIRECT_CPA; any other mapped URL is loaded directly but still
			// returns BY_PASS.
			if (TextUtils.equals(cpaUrl,
					CPAWebToUrlHost.PROFILE_SAVE_FINISH.getUrl())) {

				String cpaLoginUrl = CPACommonManager.getInstance()
						.getUrlAccordingToCpaWebUrl(
								CPAWebToUrlHost.CPA_LOGIN.getUrl());

				view.loadUrl(cpaLoginUrl,
						OAuthUtils.getWebViewHeaderMap(cpaLoginUrl));
				Toast.makeText(activity, "내 게임센터 프로필이 저장되었습니다.", Toast.LENGTH_SHORT)
						.show();
				redirectResult = REDIRECT_CPA;
			} else {
				view.loadUrl(cpaUrl, OAuthUtils.getWebViewHeaderMap(cpaUrl));
				redirectResult = BY_PASS;
			}
		}
		return redirectResult;
	}
}
