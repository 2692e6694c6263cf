/*
 * Steps each kind of SDK screen supplies: starting it, handling the back button, and handling a
 * started activity's answer; doAction's boolean reports whether the start worked.
 */
package com.nhn.mgc.sdk.auth.view;

import android.app.Activity;

import com.nhn.mgc.sdk.auth.NMobileGameWebView;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListener;

public interface ViewAction {
	boolean doAction(Activity activity, NMobileGameWebView webview, NMobileGameActivityEventListener eventListener);

	void showBackButtonAlert(Activity activity, NMobileGameActivityEventListener eventListener);

	void doActivityResultAction(Activity activity, NMobileGameWebView webview, NMobileGameActivityEventListener eventListener);
}
