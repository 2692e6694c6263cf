/* Stand-in for Amazon IAP UserData: the store's user */
package com.amazon.device.iap.model;

public final class UserData {
	private final String m_userId;

	public UserData(String userId) { m_userId = userId; }

	public String getUserId() { return m_userId; }
}
