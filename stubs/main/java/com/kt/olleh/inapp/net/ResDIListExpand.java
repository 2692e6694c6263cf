/* Stand-in for the KT olleh in-app extended item list answer (getUseDiList) */
package com.kt.olleh.inapp.net;

import java.util.Vector;

public class ResDIListExpand extends Response {
	private final Vector<ResDIListExpandRecord> m_records = new Vector<ResDIListExpandRecord>();

	public Vector<ResDIListExpandRecord> getRecord() { return m_records; }
}
