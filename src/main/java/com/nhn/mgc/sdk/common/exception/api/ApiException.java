/*
 * API failure exception whose code comes from an ApiErrorType; the two-argument form has no cause.
 */
package com.nhn.mgc.sdk.common.exception.api;

import com.nhn.mgc.sdk.common.exception.ChannelingException;

public class ApiException extends ChannelingException {
	public ApiException(ApiErrorType errorType, String message) {
		this(errorType, message, null);
	}

	public ApiException(ApiErrorType errorType, String message, Throwable cause) {
		super(errorType.getCode(), message, cause);
	}
}
