/*
 * Receives a call's ApiResult: onSuccess when its code is "0", onError otherwise.
 */
package com.nhn.mgc.sdk.common.api;

public interface ApiEventListener {
	void onSuccess(ApiResult successResult);

	void onError(ApiResult errorResult);
}
