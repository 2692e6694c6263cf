/* Stand-in for the Naver CPA library's error result (code, message). */
package com.nhn.mgc.cpa.common.result;

public class CPAErrorResult {
	private final String code, message;

	private CPAErrorResult(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public static CPAErrorResult newInstance(String code, String message) {
		return new CPAErrorResult(code, message);
	}

	public String getCode() { return code; }
	public String getMessage() { return message; }

	@Override
	public String toString() {
		return "CPAErrorResult[" + code + ", " + message + "]";
	}
}
