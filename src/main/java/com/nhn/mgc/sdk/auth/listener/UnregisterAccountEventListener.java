package com.nhn.mgc.sdk.auth.listener;

import com.nhn.mgc.sdk.common.result.ErrorResult;

/**
 * Account unregistering ends in onSuccess with no payload, or onError with an ErrorResult.
 */
public interface UnregisterAccountEventListener {
	void onSuccess();

	void onError(ErrorResult errorResult);
}
