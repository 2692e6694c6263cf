/*
 * Outcome of a logout: success carries nothing, error carries an ErrorResult.
 */
package com.nhn.mgc.sdk.auth.listener;

import com.nhn.mgc.sdk.common.result.ErrorResult;

public interface LogoutEventListener {
	void onSuccess();

	void onError(ErrorResult errorResult);
}
