/* Stand-in for Amazon IAP PurchaseResponse: answer to purchase */
package com.amazon.device.iap.model;

public final class PurchaseResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }
	private final String m_requestId;
	private final RequestStatus m_status;
	private final Receipt m_receipt;
	private final UserData m_user;

	public PurchaseResponse(String requestId, RequestStatus status, Receipt receipt, UserData user) {
		m_requestId = requestId;
		m_status = status;
		m_receipt = receipt;
		m_user = user;
	}

	public String getRequestId() { return m_requestId; }
	public RequestStatus getRequestStatus() { return m_status; }
	public Receipt getReceipt() { return m_receipt; }
	public UserData getUserData() { return m_user; }
}
