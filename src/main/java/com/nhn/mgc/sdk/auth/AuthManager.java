/*
 * Keeps SDK-wide state in static fields: the parsed channeling key token, the app context and an
 * OAuth consumer, all set by initialize. The instance methods work on that shared state and report
 * through listener callbacks. login starts NMobileGameActivity, which reports back later. logout
 * clears stored access info locally. Token checks and account removal are HTTP calls whose
 * outcomes come back through ApiEventListener adapters that map them onto the caller's listener.
 * initialize must succeed before login, logout or unregisterAccount, and checkInitialize rejects
 * those calls otherwise.
 */
package com.nhn.mgc.sdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.mgc.sdk.auth.listener.LoginEventListener;
import com.nhn.mgc.sdk.auth.listener.LogoutEventListener;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListenerBridge;
import com.nhn.mgc.sdk.auth.listener.TokenCheckEventListener;
import com.nhn.mgc.sdk.auth.listener.UnregisterAccountEventListener;
import com.nhn.mgc.sdk.auth.view.ViewType;
import com.nhn.mgc.sdk.common.api.ApiDefines;
import com.nhn.mgc.sdk.common.api.ApiEventListener;
import com.nhn.mgc.sdk.common.api.ApiHttpClient;
import com.nhn.mgc.sdk.common.api.ApiResult;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.auth.AuthErrorType;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.exception.sdk.SDKErrorType;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.common.result.ErrorResult;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.key.KeySignatureValidator;
import com.nhn.mgc.sdk.key.KeyToken;
import com.nhn.mgc.sdk.key.KeyTokenizer;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
    /**
     * Intent extra keys under which login passes the consumer key and secret to
     * NMobileGameActivity.
     */
    public static final String CONSUMER_KEY = "CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "CONSUMER_SECRET";
    /**
     * Only the singleton holder; every instance works on the same static fields below.
     */
    private static AuthManager instance;

    private static final String TAG = LogUtils.getTag(AuthManager.class);
    private static Context mContext = null;
    private static CommonsHttpOAuthConsumer mOAuthConsumer = null;
    private static KeyToken mKeyToken = null;

    /**
     * Locking on the class object means concurrent first calls still create a single instance.
     */
    public static AuthManager getInstance() {
        synchronized (AuthManager.class) {
            if (instance == null) {
                instance = new AuthManager();
            }
            return instance;
        }
    }

    /**
     * Steps run in order: tokenize the key, store the context, verify the signature, compare
     * package names, then build the consumer. Any exception, checked or not, is rethrown wrapped
     * in a RuntimeException. mKeyToken and mContext are assigned before the checks, so a failed
     * call leaves them set while mOAuthConsumer keeps its previous value.
     */
    public static void initialize(String channelingKey, Context pkgContext) {
        try {
            mKeyToken = KeyTokenizer.tokenize(channelingKey);
            mContext = pkgContext;
            checkValidKeyTokenValues();
            checkPackageNameMismatch();
            mOAuthConsumer = new CommonsHttpOAuthConsumer(mKeyToken.getSecurityValue().getConsumerKey(), mKeyToken.getSecurityValue().getConsumerSecret());
        } catch (Exception e) {
            Log.e(TAG, "Fail to initialize", e);
            throw new RuntimeException("Fail to initialize, Unknown exception.", e);
        }
    }

    /**
     * The null check comes first so isValid is never called without a token.
     */
    private static void checkValidKeyTokenValues() throws SDKException {
        if (mKeyToken == null || !KeySignatureValidator.isValid(mKeyToken)) {
            throw new SDKException(SDKErrorType.INVALID_SIGNATURE);
        }
    }

    /**
     * Compares the package name in the key payload with the running app's. For example, preset
     * "a.b" against current "a.c" throws INVALID_CHANNELING_KEY, and the message shows both names.
     */
    private static void checkPackageNameMismatch() throws SDKException {
        String currentAppPackageName = mContext.getPackageName();
        if (!mKeyToken.getPayload().getPackageName().equals(currentAppPackageName)) {
            throw new SDKException(SDKErrorType.INVALID_CHANNELING_KEY, "not matched package name, preset : " + mKeyToken.getPayload().getPackageName() + ", current : " + currentAppPackageName);
        }
    }

    /**
     * The SDK counts as initialized only once both the consumer and the context are set, which
     * happens at the end of a successful initialize.
     */
    public static void checkInitialize() throws SDKException {
        if (mOAuthConsumer == null || mContext == null) {
            throw new SDKException(SDKErrorType.NOT_INITIALIZED);
        }
    }

    /**
     * Unlike the other operations, this goes straight to the API client without checkInitialize.
     * If request setup fails with EMPTY_ACCESS_TOKEN, the caller gets onInvalid rather than
     * onError. Server outcomes arrive later through the adapter.
     */
    public void isValidToken(TokenCheckEventListener tokenCheckEventListener) {
        try {
            ApiHttpClient apiHttpClient = ApiHttpClient.create(ApiDefines.CHECK_STATUS.getApiDefine(), getCheckStatusApiEventListener(tokenCheckEventListener));
            apiHttpClient.setHttpRequest();
            apiHttpClient.open();
        } catch (ChannelingException e) {
            ErrorResult errorResult = e.toErrorResult();
            String errorCode = errorResult.getCode();
            if (TextUtils.equals(errorCode, AuthErrorType.EMPTY_ACCESS_TOKEN.getCode())) {
                tokenCheckEventListener.onInvalid();
                return;
            }
            Log.e(TAG, "fail to check token.", e);
            tokenCheckEventListener.onError(e.toErrorResult());
        }
    }

    private ApiEventListener getCheckStatusApiEventListener(final TokenCheckEventListener tokenCheckEventListener) {
        return new ApiEventListener() {
            @Override
            public void onSuccess(ApiResult successResult) {
                // onValid fires only when the body parses and its "authorization" field is exactly
                // "OK".
                if (AuthManager.this.isAuthorized(successResult.getResult())) {
                    tokenCheckEventListener.onValid();
                } else {
                    tokenCheckEventListener.onInvalid();
                }
            }

            @Override
            public void onError(ApiResult errorResult) {
                // a signing failure means the stored token is no longer accepted
                if (TextUtils.equals(AuthErrorType.SIGNING_FAIL.getCode(), errorResult.getCode())) {
                    tokenCheckEventListener.onInvalid();
                } else {
                    tokenCheckEventListener.onError(errorResult.toErrorResult());
                }
            }
        };
    }

    /**
     * getString throws JSONException when the key is missing, so missing keys and malformed JSON
     * both return false. For example, {"authorization":"OK"} returns true and
     * {"authorization":"NO"} returns false.
     */
    private boolean isAuthorized(String statusResult) {
        try {
            JSONObject jsonObject = new JSONObject(statusResult);
            return TextUtils.equals(jsonObject.getString("authorization"), "OK");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * If the SDK is not initialized, this reports onError and returns. Otherwise it starts the
     * login activity, and the result reaches the listener through the bridge once that activity
     * finishes its flow.
     */
    public void login(LoginEventListener loginEventListener) {
        try {
            checkInitialize();
        } catch (ChannelingException e) {
            Log.e(TAG, "login error.", e);
            loginEventListener.onError(e.toErrorResult());
            return;
        }
        Intent oAuthIntent = new Intent(mContext, NMobileGameActivity.class);
        oAuthIntent.putExtra(CONSUMER_KEY, mOAuthConsumer.getConsumerKey());
        oAuthIntent.putExtra(CONSUMER_SECRET, mOAuthConsumer.getConsumerSecret());
        // The listener travels inside a bridge placed in the intent. The activity reads it back
        // under the same "EVENT_LISTENER_BRIDGE" key.
        oAuthIntent.putExtra("EVENT_LISTENER_BRIDGE", new NMobileGameActivityEventListenerBridge(loginEventListener));
        oAuthIntent.putExtra(NMobileGameActivity.VIEW_TYPE_KEY, ViewType.LOGIN.name());
        // The new task is required because mContext may be a non-Activity context.
        oAuthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(oAuthIntent);
    }

    /**
     * Local only: no server call is made. The stored access token and secret are cleared, and
     * onSuccess follows at once.
     */
    public void logout(LogoutEventListener logoutEventListener) {
        try {
            checkInitialize();
        } catch (ChannelingException e) {
            Log.e(TAG, "logout error.", e);
            logoutEventListener.onError(e.toErrorResult());
            return;
        }
        AuthSharedPreferences.clearAccessInfos(mContext);
        logoutEventListener.onSuccess();
    }

    /**
     * An initialization failure and a request-setup failure both go to onError. The server's
     * answer comes through the adapter.
     */
    public void unregisterAccount(UnregisterAccountEventListener unregisterAccountEventListener) {
        try {
            checkInitialize();
        } catch (ChannelingException e) {
            Log.e(TAG, "unregister account error.", e);
            unregisterAccountEventListener.onError(e.toErrorResult());
            return;
        }
        try {
            ApiHttpClient apiHttpClient = ApiHttpClient.create(ApiDefines.UNREGISTER_ACCOUNT.getApiDefine(), getUnregisterAccountApiEventListener(unregisterAccountEventListener));
            apiHttpClient.setHttpRequest();
            apiHttpClient.open();
        } catch (ChannelingException e) {
            Log.e(TAG, "unregister account error.", e);
            unregisterAccountEventListener.onError(e.toErrorResult());
        }
    }

    private ApiEventListener getUnregisterAccountApiEventListener(final UnregisterAccountEventListener unregisterAccountEventListener) {
        return new ApiEventListener() {
            @Override
            public void onSuccess(ApiResult successResult) {
                unregisterAccountEventListener.onSuccess();
            }

            @Override
            public void onError(ApiResult errorResult) {
                unregisterAccountEventListener.onError(errorResult.toErrorResult());
            }
        };
    }

    /**
     * Each call loads the currently stored access token and secret into the single shared
     * consumer, so requests signed afterwards use the latest login. The same object is returned
     * every time.
     */
    public static OAuthConsumer getOAuthConsumer() throws AuthException {
        mOAuthConsumer.setTokenWithSecret(AuthSharedPreferences.getAccessToken(mContext), AuthSharedPreferences.getAccessSecret(mContext));
        return mOAuthConsumer;
    }

    /**
     * Returns the token parsed by the latest initialize call, or null if initialize has not run.
     */
    public static KeyToken getKeyToken() {
        return mKeyToken;
    }
}
