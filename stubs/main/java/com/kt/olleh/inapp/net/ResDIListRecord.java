/* Stand-in for one KT olleh in-app item list row */
package com.kt.olleh.inapp.net;

public class ResDIListRecord {
	private final String m_diId, m_diTitle;

	public ResDIListRecord(String diId, String diTitle) {
		m_diId = diId;
		m_diTitle = diTitle;
	}

	public String getDiID() { return m_diId; }
	public String getDiTitle() { return m_diTitle; }
}
