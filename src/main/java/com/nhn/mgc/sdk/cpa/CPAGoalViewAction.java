/*
 * Shows the CPA goal page in the SDK WebView. It registers CPACommonImpl with the CPA manager,
 * asks it for the goal URL, runs a login first when that URL comes back empty, and then loads the
 * URL with OAuth headers. Load failures, login errors and cancels are reported to the activity
 * listener and finish the activity, and the back key asks for confirmation before cancelling.
 */
package com.nhn.mgc.sdk.cpa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nhn.mgc.cpa.CPACommonEventListener;
import com.nhn.mgc.cpa.CPACommonManager;
import com.nhn.mgc.cpa.common.result.CPAErrorResult;
import com.nhn.mgc.sdk.auth.NMobileGameWebView;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListener;
import com.nhn.mgc.sdk.auth.view.ViewAction;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.result.ErrorResult;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.common.util.OAuthUtils;
import com.nhn.mgc.sdk.common.webview.WebPageDefine;

/**
 * CPA목표 달성 뷰에 대한 view action
 *
 */
public class CPAGoalViewAction implements ViewAction {

	private static final String TAG = LogUtils.getTag(CPAGoalViewAction.class);
	/**
	 * Created eagerly at class load; because this one instance is shared, cpaGoalUrl carries over
	 * from one doAction call to the next.
	 */
	public static final CPAGoalViewAction instance = new CPAGoalViewAction(); // 싱글톤
	private String cpaGoalUrl;
	
	private CPAGoalViewAction() {
		
	}
	
	public static CPAGoalViewAction getInstance() {
		return instance;
	}
	
	@Override
	public boolean doAction(final Activity activity, final NMobileGameWebView webview,
			final NMobileGameActivityEventListener eventListener) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		webview.setVisibility(View.VISIBLE);
		
		CPACommonManager.initailize(CPACommonImpl.getInstance());
		
		cpaGoalUrl = CPACommonManager.getInstance().getCPAGoalUrlAccordingToLogin();
		
		// An empty URL triggers a login; on success the URL is fetched again before loading, while
		// an error or a cancel goes to the listener and ends the activity.
		if ( cpaGoalUrl.equals("") ) {
			CPACommonImpl.getInstance().doLogin(new CPACommonEventListener() {
				@Override
				public void onSuccess(Bundle result) {
					cpaGoalUrl = CPACommonManager.getInstance().getCPAGoalUrlAccordingToLogin();
					loadCpaWebView(activity, webview, eventListener);
				}
				
				@Override
				public void onError(CPAErrorResult errorResult) {
					Log.e("CPA", "getCpaLoginForOAuth error"+ errorResult);
					eventListener.onError(ErrorResult.newInstance("9999", "login error!"));
					activity.finish();
				}
				
				@Override
				public void onCancel() {
					Log.e("CPA", "getCpaLoginForOAuth cancle");
					eventListener.onCancel();
					activity.finish();
				}
			});
		} else {
			loadCpaWebView(activity, webview, eventListener);
		}
		// Returns true on both branches, even while the login is still pending.
		return true;
	}
	
	private void loadCpaWebView(final Activity activity, final NMobileGameWebView webview,
			final NMobileGameActivityEventListener eventListener) {
		
		// The page is marked for OAuth signing and the OAuthUtils headers travel with the load; a
		// ChannelingException is reported with its own error result, and any other exception with
		// a fixed code.
		String url = WebPageDefine.get(cpaGoalUrl).setNeedOAuthSigning(true).getUrl();
		try {
			webview.loadUrl(url, OAuthUtils.getWebViewHeaderMap(url));
			
		} catch (ChannelingException e) {
			Log.e(TAG, "fail to load welcome bridge webview.", e);
			
			eventListener.onError(e.toErrorResult());
			activity.finish();
			
		} catch (Exception e) {
			Log.e(TAG, "fail to load welcome bridge webview.", e);
			
			eventListener.onError(ErrorResult.newInstance("9999", "unknown error has occured!"));
			activity.finish();
		}
	}
	
	@Override
	public void showBackButtonAlert(final Activity activity, final NMobileGameActivityEventListener eventListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Only the positive button cancels and closes; the negative button has no listener, so it
		// just dismisses the dialog and the page stays open.
		AlertDialog alertDialog = builder.setTitle("게임센터 목표달성")
			.setMessage("취소하시겠습니까?")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
		// do nothing
	}
}
