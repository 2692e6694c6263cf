/* Stand-in for one KT olleh in-app extended item list row */
package com.kt.olleh.inapp.net;

public class ResDIListExpandRecord extends ResDIListRecord {
	public ResDIListExpandRecord(String diId, String diTitle) {
		super(diId, diTitle);
	}
}
