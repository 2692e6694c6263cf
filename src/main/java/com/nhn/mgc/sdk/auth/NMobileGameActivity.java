/*
 * Runs the SDK's login screen. It reads a listener bridge and a view type from the launching
 * intent, creates a hidden web view, and hands both to the action registered for that view type.
 * Results from the Naver login sub-activity arrive in onActivityResult: tokens are saved and the
 * same view action continues. Failures and cancels are reported to the listener and finish the
 * activity. mIsSuccessViewAction records whether the first action worked. If it did not, the next
 * gain of window focus reports an error and closes the screen.
 */
package com.nhn.mgc.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListener;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListenerBridge;
import com.nhn.mgc.sdk.auth.view.ViewActionFactory;
import com.nhn.mgc.sdk.auth.view.ViewType;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.exception.sdk.SDKErrorType;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.common.result.ErrorResult;
import com.nhn.mgc.sdk.common.util.LogUtils;

public class NMobileGameActivity extends Activity {
    public static final String DEFAULT_APP_NAME = "네이버 모바일 게임 채널링 앱";
    /**
     * onActivityResult acts only on this request code and ignores results for any other code.
     */
    public static final int NAVER_LOGIN_REQUEST_CODE = 101;
    /**
     * Intent extra holding a ViewType constant name; AuthManager.login sets it to LOGIN.
     */
    public static final String VIEW_TYPE_KEY = "VIEW_TYPE_KEY";

    private static final String TAG = LogUtils.getTag(NMobileGameActivity.class);
    /**
     * Set once in onCreate. Back presses and activity results use it to look up the same view
     * action.
     */
    private ViewType currentViewType;
    /**
     * Stays false until doAction returns true; onWindowFocusChanged reads it.
     */
    private boolean mIsSuccessViewAction = false;
    private NMobileGameActivityEventListener mNMobileGameActivityEventListener = null;
    private NMobileGameWebView mWebView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initWebViewAndSetEventListener();
            // valueOf accepts only an exact enum constant name, such as "LOGIN".
            this.currentViewType = ViewType.valueOf(getIntent().getStringExtra(VIEW_TYPE_KEY));
            Log.d(TAG, "view type : " + this.currentViewType);
            // If doAction returns false, the error is not raised here; onWindowFocusChanged raises
            // it.
            this.mIsSuccessViewAction = ViewActionFactory.getInstance(this.currentViewType).doAction(this, this.mWebView, this.mNMobileGameActivityEventListener);
        } catch (SDKException e) {
            Log.e(TAG, "NMobileGameActivity onCreate() error has occured!", e);
            // If the listener itself failed to extract, it is still null here and nobody is told.
            if (this.mNMobileGameActivityEventListener != null) {
                this.mNMobileGameActivityEventListener.onError(e.toErrorResult());
            }
            finish();
        }
    }

    /**
     * The listener must be extracted first, because the web view is built with it.
     */
    private void initWebViewAndSetEventListener() throws SDKException {
        this.mNMobileGameActivityEventListener = extractEventListenerFromBridge();
        if (this.mNMobileGameActivityEventListener == null) {
            throw new SDKException(SDKErrorType.SDK_PROCESSING_ERROR, "naver mobile game activity event listener is null!");
        }
        this.mWebView = new NMobileGameWebView(this, this.mNMobileGameActivityEventListener);
        // The web view stays hidden until the view action chooses to show it.
        this.mWebView.setVisibility(View.GONE);
        setContentView(this.mWebView);
    }

    /**
     * Reads the bridge under the same key that AuthManager.login used when writing it.
     */
    private NMobileGameActivityEventListener extractEventListenerFromBridge() {
        NMobileGameActivityEventListenerBridge eventListenerBridge = getIntent().getParcelableExtra("EVENT_LISTENER_BRIDGE");
        return eventListenerBridge.getEventListener();
    }

    @Override
    public void onBackPressed() {
        try {
            // The back key does not finish the activity here. The view type's action shows an
            // alert and takes it from there.
            ViewActionFactory.getInstance(this.currentViewType).showBackButtonAlert(this, this.mNMobileGameActivityEventListener);
        } catch (SDKException e) {
            Log.e(TAG, "NMobileGameActivity onBackPressed() error has occured!", e);
            this.mNMobileGameActivityEventListener.onError(e.toErrorResult());
        }
    }

    @Override
    protected void onDestroy() {
        // Auth cookies are cleared only if onCreate got far enough to create the web view.
        if (this.mWebView != null) {
            AuthCookieManager.clearAuthCookie();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change. Once the first action has failed, the first gain of focus
        // reports the error and finishes the activity.
        if (!this.mIsSuccessViewAction && hasFocus) {
            this.mNMobileGameActivityEventListener.onError(ErrorResult.newInstance("9204", "naver mobile game view loding has failed!"));
            finish();
        }
    }

    /**
     * Only NAVER_LOGIN_REQUEST_CODE is handled. RESULT_OK is treated as
     * success and RESULT_CANCELED as cancel; any other code counts as a login failure. Every
     * failure path reports to the listener and then finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every path in the inner switch returns, so this case never falls through into default.
        switch (requestCode) {
            case NAVER_LOGIN_REQUEST_CODE:
                try {
                    switch (resultCode) {
                        case RESULT_OK:
                            onSuccessNaverLogin(intent);
                            return;
                        case RESULT_CANCELED:
                            onCancelNaverLogin(intent);
                            return;
                        default:
                            Log.e(TAG, "invalid login result.");
                            throw new AuthException(AuthErrorType.LOGIN_FAIL);
                    }
                } catch (ChannelingException ce) {
                    Log.e(TAG, "channeling exception has occured", ce);
                    this.mNMobileGameActivityEventListener.onError(ce.toErrorResult());
                    finish();
                    return;
                } catch (Exception e) {
                    Log.e(TAG, "unknown exception has occured : ", e);
                    this.mNMobileGameActivityEventListener.onError(ErrorResult.newInstance("9999", "unknown exception has occured! : " + e.getMessage()));
                    finish();
                    return;
                }
            default:
                return;
        }
    }

    private void onCancelNaverLogin(Intent intent) throws AuthException {
        // A cancel that carries an oauth_error_code extra counts as a login failure. A null
        // intent, or one without that extra, counts as a user cancel.
        if (intent != null && intent.getStringExtra("oauth_error_code") != null) {
            Log.e(TAG, "invalid login cancel result.");
            throw new AuthException(AuthErrorType.LOGIN_FAIL);
        }
        this.mNMobileGameActivityEventListener.onCancel();
        finish();
    }

    /**
     * A null intent is a failure. Otherwise the oauth_token and oauth_token_secret extras are
     * stored, and the view action continues with the same web view and listener.
     */
    private void onSuccessNaverLogin(Intent intent) throws AuthException, SDKException {
        if (intent == null) {
            Log.e(TAG, "invalid login success result.");
            throw new AuthException(AuthErrorType.LOGIN_FAIL);
        }
        String accessToken = intent.getStringExtra("oauth_token");
        String accessSecret = intent.getStringExtra("oauth_token_secret");
        AuthSharedPreferences.setAccessInfos(getApplicationContext(), accessToken, accessSecret);
        ViewActionFactory.getInstance(this.currentViewType).doActivityResultAction(this, this.mWebView, this.mNMobileGameActivityEventListener);
    }
}
