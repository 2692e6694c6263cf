/*
 * Kinds of SDK screen that can be opened: LOGIN or CPA_GOAL.
 */
package com.nhn.mgc.sdk.auth.view;

public enum ViewType {
	LOGIN, CPA_GOAL
}
