/*
 * Base of the SDK's checked exceptions: each carries a string error code beside its message, and
 * toErrorResult hands both to listeners.
 */
package com.nhn.mgc.sdk.common.exception;

import com.nhn.mgc.sdk.common.result.ErrorResult;

public class ChannelingException extends Exception {
	private final String mCode;

	protected ChannelingException(String code, String message, Throwable cause) {
		super(message, cause);
		mCode = code;
	}

	public ErrorResult toErrorResult() {
		return ErrorResult.newInstance(mCode, getMessage());
	}
}
