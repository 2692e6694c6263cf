/* Stand-in for the Naver CPA library's reward result codes (the resultCode a CPA page sends back). */
package com.nhn.mgc.cpa;

public enum CPAResultTypeCode {
	SUCCESS("0000", "보상이 지급되었습니다."), CPA_CANCEL("8001", "보상 받기를 취소하였습니다."),
	ALREADY_GIVE("8002", "이미 보상을 받았습니다."), CPA_NOT_FOUND("8003", "진행 중인 이벤트가 없습니다.");

	private final String code, message;

	CPAResultTypeCode(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() { return code; }
	public String getMessage() { return message; }

	static CPAResultTypeCode get(String code) {
		for (CPAResultTypeCode type : values()) {
			if (type.code.equals(code)) return type;
		}
		return null;
	}
}
