/*
 * Error code for an API request or answer that could not be processed.
 */
package com.nhn.mgc.sdk.common.exception.api;

public enum ApiErrorType {
	PROCESSING("9301");

	private final String code;

	ApiErrorType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
