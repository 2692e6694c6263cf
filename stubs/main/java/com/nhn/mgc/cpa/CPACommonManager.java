/* Stand-in for the Naver CPA library's manager: holds the SDK's CPACommonInterface, maps CPA links to pages, passes reward results to the listener. */
package com.nhn.mgc.cpa;

import android.net.Uri;
import android.os.Bundle;

import com.nhn.mgc.cpa.common.result.CPAErrorResult;

public class CPACommonManager {
	private static final CPACommonManager instance = new CPACommonManager();
	private static final String CPA_GOAL_URL = "http://game-api.example/cpa/goal";
	private CPACommonInterface mCommonInterface;

	public static void initailize(CPACommonInterface commonInterface) {
		instance.mCommonInterface = commonInterface;
	}

	public static CPACommonManager getInstance() {
		return instance;
	}

	/** The goal page when signed in, else "" (sign in first). */
	public String getCPAGoalUrlAccordingToLogin() {
		return mCommonInterface != null && mCommonInterface.islogin() ? CPA_GOAL_URL : "";
	}

	/** The page a CPA link leads to, "" for any other URL. */
	public String getUrlAccordingToCpaWebUrl(String url) {
		for (CPAWebToUrlHost host : CPAWebToUrlHost.values()) {
			if (url != null && (url.equals(host.getUrl()) || url.startsWith(host.getUrl() + "?"))) return host.getPage();
		}
		return "";
	}

	/** A CPA page's answer: SUCCESS gives "cpaResult" (the page's message), any other code an error. */
	public void handlingCPABenefitResult(Uri uri, String resultCode, CPACommonEventListener listener) {
		CPAResultTypeCode type = CPAResultTypeCode.get(resultCode);
		String message = uri.getQueryParameter("message");
		if (type == CPAResultTypeCode.SUCCESS) {
			Bundle result = new Bundle();
			result.putString("cpaResult", message != null ? message : type.getMessage());
			listener.onSuccess(result);
		} else if (type != null) {
			listener.onError(CPAErrorResult.newInstance(type.getCode(), message != null ? message : type.getMessage()));
		} else {
			listener.onError(CPAErrorResult.newInstance(resultCode == null ? "9999" : resultCode, message != null ? message : "unknown CPA result"));
		}
	}
}
