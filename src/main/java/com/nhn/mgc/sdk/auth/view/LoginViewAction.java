/*
 * Drives the login screen in two steps. doAction starts the sign-in activity and passes on the
 * consumer key and secret that the host activity received in its own intent.
 * doActivityResultAction runs after that activity answers; it loads the signed profile page and
 * shows the web view. Failure paths end the activity, and the back-button dialog turns a confirmed
 * back press into onCancel. One shared instance serves every screen and keeps no state of its own.
 */
package com.nhn.mgc.sdk.auth.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.nhn.android.login.stub.SignInActivity;
import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.auth.NMobileGameActivity;
import com.nhn.mgc.sdk.auth.NMobileGameWebView;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListener;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.common.util.OAuthUtils;
import com.nhn.mgc.sdk.common.webview.WebPageDefine;

/**
 * 로그인 뷰에 대한 view action: the sign-in page first, then the profile page in the web view.
 */
public class LoginViewAction implements ViewAction {

	private static final String TAG = LogUtils.getTag(LoginViewAction.class);
	private static final LoginViewAction instance = new LoginViewAction(); // 싱글톤

	private LoginViewAction() {

	}

	public static LoginViewAction getInstance() {
		return instance;
	}

	@Override
	public boolean doAction(final Activity activity, final NMobileGameWebView webview,
			final NMobileGameActivityEventListener eventListener) {
		// The sign-in page answers NMobileGameActivity.onActivityResult with the access token and secret.
		Intent loginIntent = new Intent(activity, SignInActivity.class);
		// Extras are read from the host activity's intent under AuthManager's key names; a missing
		// extra is forwarded as null.
		loginIntent.putExtra("oauth_consumer_key", activity.getIntent().getStringExtra(AuthManager.CONSUMER_KEY));
		loginIntent.putExtra("oauth_consumer_secret", activity.getIntent().getStringExtra(AuthManager.CONSUMER_SECRET));
		try {
			// The request code tags the answer so that the host's onActivityResult can tell this
			// result apart.
			activity.startActivityForResult(loginIntent, NMobileGameActivity.NAVER_LOGIN_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "sign-in page not found.", e);
			// False tells the caller that the screen could not start; no listener callback is made
			// on this path.
			return false;
		}
		return true;
	}

	@Override
	public void showBackButtonAlert(final Activity activity, final NMobileGameActivityEventListener eventListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The negative button only dismisses the dialog, leaving the login open; the positive one
		// cancels the login.
		AlertDialog alertDialog = builder.setTitle("게임센터 로그인")
			.setMessage("로그인을 취소하시겠습니까?")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The listener hears the cancel before the activity is finished.
					eventListener.onCancel();
					activity.finish();
				}
			})
			.setNegativeButton("취소", null)
			.create();
		alertDialog.show();
	}

	@Override
	public void doActivityResultAction(final Activity activity, final NMobileGameWebView webview,
			final NMobileGameActivityEventListener eventListener) {
		// The profile page is signed with the token just saved; it ends with the getProfile web2app link.
		String url = WebPageDefine.get(WebPageDefine.PROFILE_URL).setNeedOAuthSigning(true).getUrl();
		try {
			// The headers are signed for the same url string that is loaded, and loadUrl is
			// reached only after signing and initialisation both succeed.
			webview.loadUrl(url, OAuthUtils.getWebViewHeaderMap(url));
			// The web view is made visible only once the load has started, so it is not shown on
			// failure.
			webview.setVisibility(View.VISIBLE);
		} catch (ChannelingException e) {
			Log.e(TAG, "fail to load profile webview.", e);
			// An initialisation or signing failure arrives as an AuthException with SIGNING_FAIL's
			// code; the listener gets that code and message, then the screen closes.
			eventListener.onError(e.toErrorResult());
			activity.finish();
		}
	}
}
