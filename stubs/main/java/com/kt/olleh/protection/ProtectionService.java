/* Stand-in for the KT olleh copy protection (ARM) service: it always refuses (-1 illegal copy, -2 no context) */
package com.kt.olleh.protection;

import android.content.Context;

public final class ProtectionService {
	private static final ProtectionService s_instance = new ProtectionService();

	public static ProtectionService getProtection() {
		return s_instance;
	}

	public int verifyApp(Context context) {
		return context == null ? -2 : -1;
	}
}
