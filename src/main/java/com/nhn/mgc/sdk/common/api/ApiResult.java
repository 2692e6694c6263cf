/*
 * Parsed answer of one API call: the server's code, message and result text, with the code and
 * message reusable as an ErrorResult.
 */
package com.nhn.mgc.sdk.common.api;

import com.nhn.mgc.sdk.common.result.ErrorResult;

public class ApiResult {
	private final String mCode;
	private final String mMessage;
	private final String mResult;

	ApiResult(String code, String message, String result) {
		mCode = code;
		mMessage = message;
		mResult = result;
	}

	public String getCode() {
		return mCode;
	}

	public String getResult() {
		return mResult;
	}

	public ErrorResult toErrorResult() {
		return ErrorResult.newInstance(mCode, mMessage);
	}
}
