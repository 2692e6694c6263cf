/* Stand-in for the Naver store IAP helper's checked exception. */
package com.naver.android.appstore.iap;

public class NIAPHelperException extends Exception {
	public NIAPHelperException(String message, Throwable cause) {
		super(message, cause);
	}
}
