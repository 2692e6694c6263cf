/*
 * Callbacks an SDK screen reports through: a result Bundle on success, an ErrorResult on error, or
 * a cancel.
 */
package com.nhn.mgc.sdk.auth.listener;

import android.os.Bundle;

import com.nhn.mgc.sdk.common.result.ErrorResult;

public interface NMobileGameActivityEventListener {
	void onSuccess(Bundle result);

	void onError(ErrorResult errorResult);

	void onCancel();
}
