/*
 * Named actions of the getProfile web-to-app link; isEqual compares exactly, so "aftersetprofile"
 * does not match AFTER_SET_PROFILE, and a null name gives false.
 */
package com.nhn.mgc.sdk.common.webview.web2app.action;

public enum GetProfileUrlSchemeAction {
	AFTER_SET_PROFILE("afterSetProfile");

	private final String actionName;

	GetProfileUrlSchemeAction(String actionName) {
		this.actionName = actionName;
	}

	public static boolean isEqual(GetProfileUrlSchemeAction action, String actionName) {
		return action.actionName.equals(actionName);
	}
}
