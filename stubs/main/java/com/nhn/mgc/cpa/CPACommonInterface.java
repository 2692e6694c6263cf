/* Stand-in for the Naver CPA library's hook the channeling SDK implements (login state, login, CPA page redirects). */
package com.nhn.mgc.cpa;

import android.app.Activity;
import android.webkit.WebView;

public interface CPACommonInterface {
	boolean islogin();
	void doLogin(CPACommonEventListener listener);
	String isRedirectCPAPutHeader(Activity activity, WebView view, String url) throws Exception;
}
