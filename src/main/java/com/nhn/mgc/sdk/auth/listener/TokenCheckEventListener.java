package com.nhn.mgc.sdk.auth.listener;

import com.nhn.mgc.sdk.common.result.ErrorResult;

/**
 * Token check outcomes: valid, invalid, or an ErrorResult on failure.
 */
public interface TokenCheckEventListener {
	void onValid();

	void onInvalid();

	void onError(ErrorResult errorResult);
}
