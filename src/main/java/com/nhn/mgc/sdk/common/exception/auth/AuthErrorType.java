/*
 * Authentication error codes, each with a default message that AuthException uses when given none;
 * OAuthUtils raises SIGNING_FAIL when signing throws.
 */
package com.nhn.mgc.sdk.common.exception.auth;

public enum AuthErrorType {
	EMPTY_ACCESS_TOKEN("9201", "access token is empty."),
	SIGNING_FAIL("9202", "oauth signing has failed."),
	LOGIN_FAIL("9203", "login has failed.");

	private final String code;
	private final String message;

	AuthErrorType(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
