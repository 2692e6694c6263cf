/*
 * Authentication failure carrying an AuthErrorType's code, with that type's default message or the
 * caller's own, and never a cause.
 */
package com.nhn.mgc.sdk.common.exception.auth;

import com.nhn.mgc.sdk.common.exception.ChannelingException;

public class AuthException extends ChannelingException {
	public AuthException(AuthErrorType errorType) {
		this(errorType, errorType.getMessage());
	}

	public AuthException(AuthErrorType errorType, String message) {
		super(errorType.getCode(), message, null);
	}
}
