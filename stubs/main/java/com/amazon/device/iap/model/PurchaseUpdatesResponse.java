/* Stand-in for Amazon IAP PurchaseUpdatesResponse: answer to getPurchaseUpdates */
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }
	private final RequestStatus m_status;
	private final UserData m_user;
	private final List<Receipt> m_receipts;
	private final boolean m_hasMore;

	public PurchaseUpdatesResponse(RequestStatus status, UserData user, List<Receipt> receipts, boolean hasMore) {
		m_status = status;
		m_user = user;
		m_receipts = receipts;
		m_hasMore = hasMore;
	}

	public RequestStatus getRequestStatus() { return m_status; }
	public UserData getUserData() { return m_user; }
	public List<Receipt> getReceipts() { return m_receipts; }
	public boolean hasMore() { return m_hasMore; }
}
