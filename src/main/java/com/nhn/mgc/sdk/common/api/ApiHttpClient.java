/*
 * Sends one signed request to an ApiDefines endpoint and reports the parsed answer. setHttpRequest
 * must succeed before open, or open throws. open returns at once and hands the result to the
 * listener on the main thread. Network and parse failures are folded into an ApiResult carrying
 * ApiErrorType.PROCESSING's code. A new DefaultHttpClient is built and shut down for each
 * execution, so calls share no connections.
 */
package com.nhn.mgc.sdk.common.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.api.ApiErrorType;
import com.nhn.mgc.sdk.common.exception.sdk.SDKErrorType;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.common.info.SDKInfo;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.common.util.OAuthUtils;

import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One API call: create, setHttpRequest (signed request), open (sent on a worker thread; the answer
 * {"code","message","result"} reaches the listener on the main thread, code "0" as success).
 */
public class ApiHttpClient {
	private static final String TAG = LogUtils.getTag(ApiHttpClient.class);
	private static final String SUCCESS_CODE = "0";
	private final ApiDefines.ApiDefine mApiDefine;
	private final ApiEventListener mEventListener;
	/**
	 * Null until setHttpRequest succeeds; the worker thread that open starts reads it.
	 */
	private HttpRequestBase mHttpRequest = null;

	private ApiHttpClient(ApiDefines.ApiDefine apiDefine, ApiEventListener eventListener) {
		mApiDefine = apiDefine;
		mEventListener = eventListener;
	}

	public static ApiHttpClient create(ApiDefines.ApiDefine apiDefine, ApiEventListener eventListener) {
		return new ApiHttpClient(apiDefine, eventListener);
	}

	public void setHttpRequest() throws ChannelingException {
		AuthManager.checkInitialize();
		// Any method other than "POST" becomes a GET, so CHECK_STATUS and GET_PROFILE are sent as
		// GETs.
		HttpRequestBase httpRequest = "POST".equals(mApiDefine.getMethod()) ? new HttpPost(mApiDefine.getUrl()) : new HttpGet(mApiDefine.getUrl());
		SDKInfo.insertSDKInfoHeader(httpRequest);
		// Signing comes last, after the SDK info header is on the request; a signing failure
		// throws AuthException before anything is stored.
		OAuthUtils.sign(httpRequest);
		// Assigned only after signing succeeds, so a failed call leaves the field as it was, and a
		// never-set request still makes open throw.
		mHttpRequest = httpRequest;
	}

	public void open() throws SDKException {
		// Guards open against being called without a successful setHttpRequest.
		if (mHttpRequest == null) {
			throw new SDKException(SDKErrorType.SDK_PROCESSING_ERROR, "http request is not set.");
		}
		// Created on the calling thread but bound to the main looper, so callbacks run on the main
		// thread whichever thread called open.
		final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// execute turns any Exception into an ApiResult, so the main thread always gets a
				// result to dispatch.
				final ApiResult apiResult = execute();
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						// Success depends only on the body's code, not the HTTP status: a 500
						// whose JSON says code "0" still reaches onSuccess.
						if (SUCCESS_CODE.equals(apiResult.getCode())) {
							mEventListener.onSuccess(apiResult);
						} else {
							mEventListener.onError(apiResult);
						}
					}
				});
			}
		}).start();
	}

	private ApiResult execute() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// the JVM's proxy settings (http.proxyHost, ...) decide the route
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
			HttpResponse httpResponse = httpClient.execute(mHttpRequest);
			// The body is decoded as UTF-8 unless the response names its own charset; a non-JSON
			// or missing body throws and takes the PROCESSING path.
			JSONObject body = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
			// code is required, and a body without it falls to PROCESSING. message becomes "" when
			// absent. result is null when missing or JSON null, and otherwise is its text, with a
			// nested object given as its JSON string.
			return new ApiResult(body.getString("code"), body.optString("message"), body.isNull("result") ? null : body.optString("result"));
		} catch (Exception e) {
			Log.e(TAG, "api request has failed : " + mHttpRequest.getURI(), e);
			// The listener's onError then sees PROCESSING's code and the exception's message, with
			// a null result.
			return new ApiResult(ApiErrorType.PROCESSING.getCode(), "api request has failed : " + e.getMessage(), null);
		} finally {
			// Runs after success and failure alike, releasing this call's own connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
