/*
 * SDK failure carrying an SDKErrorType's code and its default or a given message, with no cause.
 */
package com.nhn.mgc.sdk.common.exception.sdk;

import com.nhn.mgc.sdk.common.exception.ChannelingException;

public class SDKException extends ChannelingException {
	public SDKException(SDKErrorType errorType) {
		this(errorType, errorType.getMessage());
	}

	public SDKException(SDKErrorType errorType, String message) {
		super(errorType.getCode(), message, null);
	}
}
