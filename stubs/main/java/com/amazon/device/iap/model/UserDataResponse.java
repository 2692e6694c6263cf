/* Stand-in for Amazon IAP UserDataResponse: answer to getUserData */
package com.amazon.device.iap.model;

public final class UserDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }
	private final RequestStatus m_status;

	public UserDataResponse(RequestStatus status) { m_status = status; }

	public RequestStatus getRequestStatus() { return m_status; }
}
