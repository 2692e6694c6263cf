/*
 * Log tags are "NMGC." plus the simple class name, for example NMGC.ApiHttpClient.
 */
package com.nhn.mgc.sdk.common.util;

public class LogUtils {
	public static String getTag(Class<?> clazz) {
		return "NMGC." + clazz.getSimpleName();
	}
}
