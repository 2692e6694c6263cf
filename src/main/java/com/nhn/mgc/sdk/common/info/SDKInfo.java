/*
 * Builds and caches the value of the sdkInfo HTTP header from the SDK version, device build fields
 * and the AuthManager key token, then attaches it to outgoing requests through
 * insertSDKInfoHeader.
 */
package com.nhn.mgc.sdk.common.info;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public class SDKInfo {
	private static final String SDK_VERSION = "1.2";
	public static final String SDK_INFO_HEADER_KEY = "sdkInfo";
	private static String sdkInfoHeader = null;
	private static final String TAG = LogUtils.getTag(SDKInfo.class);

	public static String getSDKInfoHeader() {
		// The emptiness check covers both the first call and a failed build, which yields an empty
		// string, so a failure is retried on the next call rather than cached.
		if (TextUtils.isEmpty(sdkInfoHeader)) {
			sdkInfoHeader = makeSDKInfoHeader();
		}
		
		return sdkInfoHeader;
	}

	public static String makeSDKInfoHeader() {
		try {
			Map<String, String> sdkInfo = new HashMap<String, String>();
			sdkInfo.put("sdk_version", SDK_VERSION);
			sdkInfo.put("model", Build.MODEL);
			// The key token lookups here can throw; any exception, including a null token, is
			// caught below and turns the whole header into an empty string.
			sdkInfo.put("os_type", AuthManager.getKeyToken().getOsType());
			sdkInfo.put("os_version", Build.VERSION.RELEASE);
			sdkInfo.put("package", AuthManager.getKeyToken().getPayload().getPackageName());
			sdkInfo.put("store", AuthManager.getKeyToken().getPayload().getStoreType());
			sdkInfo.put("appId", AuthManager.getKeyToken().getPayload().getAppNo());
			
			StringBuilder sdkInfoStringBuilder = new StringBuilder();
			
			for (Map.Entry<String, String> entry : sdkInfo.entrySet()) {
				// Each entry is appended as key="value", so the version entry becomes
				// sdk_version="1.2".
				sdkInfoStringBuilder.append(entry.getKey() + "=\"" + entry.getValue() + "\"");
			}
			
			return sdkInfoStringBuilder.toString();
			
		} catch (Exception e) {
			Log.e(TAG, "make sdk info error. set empty string.", e);
			
			return "";
		}
	}

	public static void insertSDKInfoHeader(HttpRequestBase httpRequest) throws AuthException {
		httpRequest.addHeader(SDK_INFO_HEADER_KEY, getSDKInfoHeader());
	}
}
