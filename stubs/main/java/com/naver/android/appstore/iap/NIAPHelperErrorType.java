/* Stand-in for the Naver store IAP error types: each with the store response code it stands for (-1: none) and the Naver error code. */
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
	USER_CANCELED(1, "RES005"), PURCHASE_NOT_FOUND(2, "ERV050"),
	NOT_INITIALIZED(-1, "ERS001"), ALREADY_TERMINATED(-1, "ERS001"), ILLEGAL_ARGUMENT(-1, "ERS002"),
	RESPONSE_DATA_PARSING_ERROR(-1, "ERS003"), SIGNATURE_VERIFICATION_ERROR(-1, "ERS003"),
	REMOTE_EXCEPTION_ERROR(-1, "ERS008"), ACTIVITY_INTENT_ERROR(-1, "ERS008"), CHANNELLING_API_ERROR(-1, "ERA002");

	private final int responseCode;
	private final String errorCode;

	NIAPHelperErrorType(int responseCode, String errorCode) {
		this.responseCode = responseCode;
		this.errorCode = errorCode;
	}

	/** The Naver code (what ProcessErrorMessage.GetNaverBillingErrorMessage takes). */
	public String getErrorCode() {
		return errorCode;
	}

	int getResponseCode() {
		return responseCode;
	}

	static NIAPHelperErrorType fromResponseCode(int code) {
		for (NIAPHelperErrorType type : values()) {
			if (type.responseCode == code) return type;
		}
		return RESPONSE_DATA_PARSING_ERROR;
	}
}
