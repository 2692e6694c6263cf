/* Stand-in for the Naver CPA library's result listener. */
package com.nhn.mgc.cpa;

import android.os.Bundle;

import com.nhn.mgc.cpa.common.result.CPAErrorResult;

public interface CPACommonEventListener {
	void onSuccess(Bundle result);
	void onError(CPAErrorResult errorResult);
	void onCancel();
}
