/* Stand-in for the KT olleh in-app item list answer (getBuyDiList) */
package com.kt.olleh.inapp.net;

import java.util.Vector;

public class ResDIList extends Response {
	private final Vector<ResDIListRecord> m_records = new Vector<ResDIListRecord>();

	public Vector<ResDIListRecord> getRecord() { return m_records; }
}
