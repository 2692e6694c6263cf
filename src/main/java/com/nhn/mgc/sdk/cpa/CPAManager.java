/*
 * Starts the CPA goal flow by wrapping the caller's CPA listener as an activity listener, passing
 * it and the CPA_GOAL view type to NMobileGameActivity in an intent, and launching that activity.
 */
package com.nhn.mgc.sdk.cpa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nhn.mgc.cpa.CPACommonEventListener;
import com.nhn.mgc.cpa.common.result.CPAErrorResult;
import com.nhn.mgc.sdk.auth.NMobileGameActivity;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListener;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListenerBridge;
import com.nhn.mgc.sdk.auth.view.ViewType;
import com.nhn.mgc.sdk.common.result.ErrorResult;

public class CPAManager {

	private static CPAManager instance;

	public static CPAManager getInstance() {
		synchronized (CPAManager.class) {
			if (instance == null) {
				instance = new CPAManager();
			}
			return instance;
		}
	}

	public void provideCPAGoalBenefit(final Context pkgContext,
			final CPACommonEventListener cpaCommonEventListener) {
		
		// Forwards each activity result to the CPA listener, converting an ErrorResult into a
		// CPAErrorResult by code and message.
		NMobileGameActivityEventListener cpaTransformListener = new NMobileGameActivityEventListener() {
			
			@Override
			public void onSuccess(Bundle result) {
				cpaCommonEventListener.onSuccess(result);
			}
			
			@Override
			public void onError(ErrorResult errorResult) {
				CPAErrorResult cpaErrorResult = CPAErrorResult.newInstance(errorResult.getCode(), errorResult.getMessage());
				cpaCommonEventListener.onError(cpaErrorResult);
			}
			
			@Override
			public void onCancel() {
				cpaCommonEventListener.onCancel();
			}
		};
		
		Intent cpaIntent = new Intent(pkgContext, NMobileGameActivity.class);
		cpaIntent.putExtra("EVENT_LISTENER_BRIDGE",
		new NMobileGameActivityEventListenerBridge(cpaTransformListener));
		// The view type travels as its enum name string; CPA_GOAL is the type ViewActionFactory
		// maps to CPAGoalViewAction.
		cpaIntent.putExtra("VIEW_TYPE_KEY",
				ViewType.CPA_GOAL.name());
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when pkgContext is not an Activity, such
		// as an application context.
		cpaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pkgContext.startActivity(cpaIntent);
	}
}
