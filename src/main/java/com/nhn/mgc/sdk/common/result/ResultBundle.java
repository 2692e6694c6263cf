/*
 * Wraps one result string in a new Bundle under RESULT_KEY; a null string is stored as null.
 */
package com.nhn.mgc.sdk.common.result;

import android.os.Bundle;

public class ResultBundle {
	public static final String RESULT_KEY = "result";
	private final String mResult;

	public ResultBundle(String result) {
		mResult = result;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(RESULT_KEY, mResult);
		return bundle;
	}
}
