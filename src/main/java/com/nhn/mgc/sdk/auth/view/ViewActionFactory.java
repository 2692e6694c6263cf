/*
 * Maps a ViewType to its shared ViewAction singleton, LOGIN or CPA_GOAL; any other type raises an
 * SDKException, and a null type fails in the switch with a NullPointerException.
 */
package com.nhn.mgc.sdk.auth.view;

import com.nhn.mgc.sdk.common.exception.sdk.SDKErrorType;
import com.nhn.mgc.sdk.common.exception.sdk.SDKException;
import com.nhn.mgc.sdk.cpa.CPAGoalViewAction;

public class ViewActionFactory {
	public static ViewAction getInstance(ViewType viewType) throws SDKException {
		ViewAction action;
		
		switch (viewType) {
		case LOGIN:
			action = LoginViewAction.getInstance();
			break;
		case CPA_GOAL:
			action = CPAGoalViewAction.getInstance();
			break;
		default:
			throw new SDKException(SDKErrorType.SDK_PROCESSING_ERROR, "알 수 없는 view 타입의 입력입니다. : " + viewType.toString());
		}
		
		return action;
	}
}
