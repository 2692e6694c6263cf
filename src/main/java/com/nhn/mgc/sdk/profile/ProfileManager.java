/*
 * Fetches the user's profile through the SDK HTTP client and passes it to a caller listener as a
 * bundle. getMyProfile builds a client for the GET_PROFILE definition with a wrapping
 * ApiEventListener, sets up the request and opens it. The wrapper expects a JSON array holding
 * exactly one object and, on success, passes that object's JSON text through ResultBundle. Parsing
 * and shape problems become PROCESSING ApiExceptions that are reported through the caller's
 * onError.
 */
package com.nhn.mgc.sdk.profile;

import android.util.Log;

import com.nhn.mgc.sdk.common.api.ApiDefines;
import com.nhn.mgc.sdk.common.api.ApiEventListener;
import com.nhn.mgc.sdk.common.api.ApiHttpClient;
import com.nhn.mgc.sdk.common.api.ApiResult;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.api.ApiErrorType;
import com.nhn.mgc.sdk.common.exception.api.ApiException;
import com.nhn.mgc.sdk.common.result.ResultBundle;
import com.nhn.mgc.sdk.common.util.LogUtils;
import com.nhn.mgc.sdk.profile.listener.GetMyProfileEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManager {
	private static final String TAG = LogUtils.getTag(ProfileManager.class);

	public static final String PROFILE_KEY_MEMBER_NUMBER = "memberNo";
	public static final String PROFILE_KEY_NICKNAME = "nickname";

	private static ProfileManager instance;

	/**
	 * Locks on the class for every call, so two threads cannot each create an instance.
	 */
	public static ProfileManager getInstance() {
		synchronized (ProfileManager.class) {
			if (instance == null) instance = new ProfileManager();
			return instance;
		}
	}

	public void getMyProfile(final GetMyProfileEventListener getMyProfileEventListener) {
		try {
			ApiHttpClient apiHttpClient = ApiHttpClient.create(
					ApiDefines.GET_PROFILE.getApiDefine(),
					getMyProfileApiEventListener(getMyProfileEventListener)
					);
			// The request must be set up before open; create, setHttpRequest or open may throw
			// ChannelingException.
			apiHttpClient.setHttpRequest();
			apiHttpClient.open();
		} catch (ChannelingException e) {
			Log.e(TAG, e.getMessage(), e);
			// Setup failures reach the caller synchronously, on the thread that called
			// getMyProfile.
			getMyProfileEventListener.onError(e.toErrorResult());
		}
	}

	private ApiEventListener getMyProfileApiEventListener(final GetMyProfileEventListener getMyProfileEventListener) {
		return new ApiEventListener() {
			@Override
			public void onSuccess(ApiResult successResult) {
				try {
					getProfileByResult(successResult.getResult());
				} catch (ApiException e) {
					Log.e(TAG, e.getMessage(), e);
					getMyProfileEventListener.onError(e.toErrorResult());
				}
			}

			private void getProfileByResult(final String result) throws ApiException {
				final JSONObject myProfile;
				try {
					JSONArray profileList = new JSONArray(result);
					// Both [] and a two-element array fail this check; only a single-entry array
					// is accepted.
					if (profileList.length() == 1) {
						myProfile = profileList.getJSONObject(0);
					} else {
						throw new ApiException(ApiErrorType.PROCESSING, "invalid get my profile api result");
					}
				} catch (JSONException e) {
					throw new ApiException(ApiErrorType.PROCESSING, "api result parsing error", e);
				} catch (Exception e) {
					throw new ApiException(ApiErrorType.PROCESSING, "unknown api result error", e);
				}
				// outside the try: what the caller's onSuccess throws is not reported as onError
				getMyProfileEventListener.onSuccess(new ResultBundle(myProfile.toString()).toBundle());
			}

			@Override
			public void onError(ApiResult errorResult) {
				// Server or transport errors skip parsing and are converted straight into the
				// caller's error result.
				getMyProfileEventListener.onError(errorResult.toErrorResult());
			}
		};
	}

}
