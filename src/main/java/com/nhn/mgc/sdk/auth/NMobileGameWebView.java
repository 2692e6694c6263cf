/*
 * A login-flow WebView runs a game-center page with JavaScript on and intercepts its navigations.
 * Each URL is first offered to the CPA redirect check, and then to the web-to-app scheme handler,
 * which dispatches by host. Most paths end in a profile fetch, whose listener reports to
 * mEventListener and finishes the hosting activity. A CPA goal result reports directly instead,
 * and an invite code is only copied. Load errors other than a connection failure abandon the page
 * and fall back to the same profile fetch.
 */
package com.nhn.mgc.sdk.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nhn.mgc.cpa.CPACommonEventListener;
import com.nhn.mgc.cpa.CPACommonManager;
import com.nhn.mgc.cpa.CPAResultTypeCode;
import com.nhn.mgc.cpa.common.result.CPAErrorResult;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListener;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.result.ErrorResult;
import com.nhn.mgc.sdk.common.util.ClipboardUtils;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.common.webview.web2app.WebToAppUrlSchemeHost;
import com.nhn.mgc.sdk.common.webview.web2app.WebToAppUtils;
import com.nhn.mgc.sdk.common.webview.web2app.action.GetProfileUrlSchemeAction;
import com.nhn.mgc.sdk.cpa.CPACommonImpl;
import com.nhn.mgc.sdk.profile.ProfileManager;
import com.nhn.mgc.sdk.profile.listener.GetMyProfileEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NMobileGameWebView extends WebView {

	private static final String	TAG							= LogUtils.getTag(NMobileGameWebView.class);
	/**
	 * With this limit at 0, the retry comparison is false for any non-negative count, so loading
	 * errors go straight to the skip path.
	 */
	private static final int	MAX_RETRY_LOADING_COUNT		= 0;

	private NMobileGameActivityEventListener	mEventListener				= null;
	private NMobileGameActivity					mActivity					= null;
	private ProgressDialog						mProgressDialog				= null;
	/**
	 * Incremented on each non-connection load error, then reset to 0 by initializeRetryCount once
	 * the page is abandoned.
	 */
	private int									retryCount					= 2;

	public NMobileGameWebView(NMobileGameActivity activity, NMobileGameActivityEventListener eventListener) {
		super(activity);

		mActivity = activity;
		mEventListener = eventListener;

		getSettings().setJavaScriptEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
		// The custom client must be installed so page navigations reach the CPA and web-to-app
		// interception below.
		setWebViewClient(new NMobileGameWebViewClient());

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("Loading...");
	}

	/**
	 * Final stage of every profile fetch: each of its outcomes reports to mEventListener and
	 * finishes the activity, either here or from the dialog buttons.
	 */
	private GetMyProfileEventListener	getMyProfileEventListener	= new GetMyProfileEventListener() {

										@Override
										public void onSuccess(Bundle result) {
											boolean hasProfile = true;
											try {
												hasProfile = checkHasProfile(result);
											} catch (ChannelingException e) {
												// A failed check reports the error and finishes
												// here. The success path below is skipped because
												// hasProfile is false.
												hasProfile = false;
												mEventListener.onError(e.toErrorResult());
												mActivity.finish();
											}

											if (hasProfile) {
												mEventListener.onSuccess(result);
												mActivity.finish();
											}
										}

										// Returns false only when the parsed "result" JSON carries
										// hasProfileYN with a value other than "Y". A missing key
										// counts as having a profile. Example:
										// {"hasProfileYN":"N","nickname":"a"} shows the dialog and
										// returns false.
										private boolean checkHasProfile(final Bundle resultBundle) throws AuthException {
											try {
												String profileResult = resultBundle.getString("result");
												JSONObject profileJson = new JSONObject(profileResult);
												if (profileJson.has("hasProfileYN") && !TextUtils.equals("Y", profileJson.getString("hasProfileYN"))) {

													final String defaultNickname = profileJson.getString("nickname");
													// The dialog is posted to the UI thread because the
													// profile callback is not assumed to run on it.
													mActivity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															new AlertDialog.Builder(mActivity).setTitle("게임센터 프로필").setMessage("오류로 인해 게임센터 프로필 등록 화면을 찾을 수 없습니다.\n"
																	+ "‘게임시작’ 버튼을 선택하면 별명을 기본값인 ‘" + defaultNickname + "’(으)로 설정하고 게임을 시작합니다.\n"
																	+ "원하는 별명으로 설정하시려면 잠시 후에 다시 로그인해주세요.\n"
																	+ "게임에 따라 최초로 별명이 정해진 이후 별명을 수정하지 못할 수 있습니다.")
																	.setNegativeButton("로그아웃", new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			// Logout clears the saved access info before
																			// reporting a cancel, so the next login starts
																			// without stored credentials.
																			AuthSharedPreferences.clearAccessInfos(mActivity);
																			mEventListener.onCancel();

																			mActivity.finish();
																		}
																	}).setPositiveButton("게임시작", new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			// Starting the game reports the same result bundle
																			// as an ordinary success, keeping the default
																			// nickname.
																			mEventListener.onSuccess(resultBundle); // 사실
																													// 게임으로
																													// 정상적으로
																													// 넘업간다.
																			mActivity.finish();
																		}
																	}).create().show();
														}
													});
													// Returning false leaves reporting and finishing to
													// whichever dialog button is pressed.
													return false;
												}
											} catch (JSONException e) {
												Log.e(TAG, "json parsing error, get profile for login .", e);
												// AuthException is a ChannelingException, so
												// onSuccess catches it and reports the error.
												throw new AuthException(AuthErrorType.LOGIN_FAIL);
											}

											return true;
										}

										@Override
										public void onError(ErrorResult errorResult) {
											mEventListener.onError(errorResult);
											mActivity.finish();
										}

									};

	/**
	 * After a CPA login result, success, cancel or error alike, the flow continues to the profile
	 * fetch.
	 */
	private CPACommonEventListener		commonCpaLoginListener		= new CPACommonEventListener() {

										@Override
										public void onSuccess(Bundle result) {
											Toast.makeText(mActivity, result.getString("cpaResult"), Toast.LENGTH_LONG).show();

											getProfile();
										}

										@Override
										public void onCancel() {
											getProfile();
										}

										@Override
										public void onError(CPAErrorResult errorResult) {
											// The ALREADY_GIVE and CPA_NOT_FOUND codes are
											// expected outcomes and get no toast. Every other code
											// is shown before continuing.
											if (!errorResult.getCode().equals(CPAResultTypeCode.ALREADY_GIVE.getCode()) && !errorResult.getCode().equals(CPAResultTypeCode.CPA_NOT_FOUND.getCode())) {
												Toast.makeText(mActivity, errorResult.getMessage(), Toast.LENGTH_LONG).show();
											}

											getProfile();
										}
									};

	/**
	 * A CPA goal result ends the activity directly and skips the profile fetch.
	 */
	private CPACommonEventListener		commonCpaGoalListener		= new CPACommonEventListener() {

										@Override
										public void onSuccess(Bundle result) {
											Toast.makeText(mActivity, result.getString("cpaResult"), Toast.LENGTH_LONG).show();

											mEventListener.onSuccess(result);

											mActivity.finish();
										}

										@Override
										public void onCancel() {
											mEventListener.onCancel();
											mActivity.finish();
										}

										@Override
										public void onError(CPAErrorResult errorResult) {
											// A user cancel gets no toast, but it is still
											// reported through onError.
											if (!errorResult.getCode().equals(CPAResultTypeCode.CPA_CANCEL.getCode())) {
												Toast.makeText(mActivity, errorResult.getMessage(), Toast.LENGTH_LONG).show();
											}

											// The CPA error code and message are converted to the
											// SDK's ErrorResult type for the activity listener.
											mEventListener.onError(ErrorResult.newInstance(errorResult.getCode(), errorResult.getMessage()));

											mActivity.finish();
										}
									};

	/**
	 * Shared by the web-to-app handler, both CPA login outcomes and the load-error fallback. Its
	 * listener is what finally finishes the activity.
	 */
	private void getProfile() {
		ProfileManager.getInstance().getMyProfile(getMyProfileEventListener);
	}

	private class NMobileGameWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			try {
				// A "redirectCPA" result means the CPA layer took over this navigation, so the
				// WebView must not load it.
				if (CPACommonImpl.getInstance().isRedirectCPAPutHeader(mActivity, view, url).equals("redirectCPA")) {					
					return true;				
				} else if (WebToAppUtils.isWebToAppUrlScheme(url)) {
					processWeb2App(url);
					return true;
				}
			} catch (ChannelingException e) {
				mEventListener.onError(e.toErrorResult());
				mActivity.finish();

				// The error is already reported and finish requested, and false leaves the URL to
				// the WebView's default loading.
				return false;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		private void processWeb2App(String url) throws AuthException {
			Uri uri = Uri.parse(url);
			// A host that maps to no known scheme makes processWeb2App throw, which
			// shouldOverrideUrlLoading turns into an error report.
			WebToAppUrlSchemeHost host = WebToAppUrlSchemeHost.getObjFromHost(uri.getHost());

			if (host == null) {
				throw new AuthException(AuthErrorType.LOGIN_FAIL, "not defined web2app url scheme host.");
			}

			switch (host) {
				case GET_PROFILE :
					String actionName = uri.getQueryParameter("action");
					// The toast appears only for the after-set-profile action, but the profile is
					// fetched for any action value.
					if (GetProfileUrlSchemeAction.isEqual(GetProfileUrlSchemeAction.AFTER_SET_PROFILE, actionName)) {
						Toast.makeText(mActivity, "내 게임센터 프로필이 저장되었습니다.", Toast.LENGTH_SHORT).show();
					}

					getProfile();
					break;
				case CPA_LOGIN :
					String resultLoginCode = uri.getQueryParameter("resultCode");
					// The resultCode query parameter and the full URI go to the CPA manager, which
					// calls back commonCpaLoginListener.
					CPACommonManager.getInstance().handlingCPABenefitResult(uri, resultLoginCode, commonCpaLoginListener);
					break;
				case CPA_GIVE_GOAL :
					String resultGoalCode = uri.getQueryParameter("resultCode");
					CPACommonManager.getInstance().handlingCPABenefitResult(uri, resultGoalCode, commonCpaGoalListener);
					break;
				case INVITE_CODE_COPY :
					String inviteCode = uri.getQueryParameter("inviteCode");
					ClipboardUtils.copyStringToClipboard(mActivity, inviteCode, "초대 코드를 복사하였습니다.");
					break;
				default :
					break;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// A connection failure only shows a notice and
			// neither retries nor falls back to fetching the profile, so the activity stays open.
			if (errorCode == ERROR_CONNECT) {
				new AlertDialog.Builder(mActivity).setMessage("네트워크 연결 상태를 확인해주세요").setPositiveButton("확인", null).show();
			} else {
				// Post-increment compares the old count. Example: at 2, 2 < 0 is false and the
				// count becomes 3, then is reset to 0 below.
				if ((retryCount++) < MAX_RETRY_LOADING_COUNT) {
					Log.w(TAG, "occred receiving web view error and retry to request : count (" + retryCount + ")");
					view.loadUrl(failingUrl);
					return;
				}

				Log.e(TAG, "프로필 설정 페이지에서 오류가 발생하여 프로필 설정 과정을 skip 합니다.");

				initializeRetryCount();
				// Replacing the failed page with empty HTML clears the error view before the
				// profile fetch takes over the flow.
				viewEmptyPage(view);
				getProfile();

				// The base handler is called only on this fallback path, after the replacement
				// page and the profile request are already under way.
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		private void viewEmptyPage(WebView view) {
			view.loadData("", "text/html", "UTF-8");
		}

		private void initializeRetryCount() {
			retryCount = 0;
		}

	}

}
