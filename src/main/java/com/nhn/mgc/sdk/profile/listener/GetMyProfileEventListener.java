/*
 * Profile lookup outcome: a result Bundle on success, or an ErrorResult on error.
 */
package com.nhn.mgc.sdk.profile.listener;

import android.os.Bundle;

import com.nhn.mgc.sdk.common.result.ErrorResult;

public interface GetMyProfileEventListener {
	void onSuccess(Bundle result);

	void onError(ErrorResult errorResult);
}
