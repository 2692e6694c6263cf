/*
 * Code and message handed to a listener's onError, built through newInstance from sources such as
 * an ApiResult or a ChannelingException.
 */
package com.nhn.mgc.sdk.common.result;

public class ErrorResult {
	private final String mCode;
	private final String mMessage;

	private ErrorResult(String code, String message) {
		mCode = code;
		mMessage = message;
	}

	public static ErrorResult newInstance(String code, String message) {
		return new ErrorResult(code, message);
	}

	public String getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
