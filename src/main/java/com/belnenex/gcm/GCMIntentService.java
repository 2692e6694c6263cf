/*
 * Abstract GCM service base that logs each new registration id and passes it to
 * GCM.RegisterGCMToPicto; subclasses supply the sender id.
 */
package com.belnenex.gcm;

import android.content.Context;

import com.belnenex.LogUtil;
import com.google.android.gcm.GCMBaseIntentService;

public abstract class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		LogUtil.d(GCM.TAG, "onRegistered : " + regId);
		GCM.RegisterGCMToPicto(context, regId);
	}
}
