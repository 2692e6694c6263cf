/*
 * SDK-level error codes with default messages; ApiHttpClient.open throws SDK_PROCESSING_ERROR when
 * no request was set, and KeyTokenizer throws INVALID_CHANNELING_KEY for a malformed key.
 */
package com.nhn.mgc.sdk.common.exception.sdk;

public enum SDKErrorType {
	INVALID_SIGNATURE("9101", "invalid channeling key signature."),
	INVALID_CHANNELING_KEY("9102", "invalid channeling key."),
	NOT_INITIALIZED("9103", "sdk is not initialized."),
	SDK_PROCESSING_ERROR("9104", "sdk processing error.");

	private final String code;
	private final String message;

	SDKErrorType(String code, String message) {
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
