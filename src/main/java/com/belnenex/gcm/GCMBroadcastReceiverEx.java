/*
 * Extends the GCM library's broadcast receiver so incoming messages are handed to an intent
 * service named PictoGCMIntentService in the app's own package.
 */
package com.belnenex.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.belnenex.LogUtil;

public class GCMBroadcastReceiverEx extends GCMBroadcastReceiver {
	private static String TAG = "PICTO GCMBroadcastReceiverEx";

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		LogUtil.d(TAG, "getGCMIntentServiceClassName");
		// For package com.x this yields "com.x.PictoGCMIntentService".
		return context.getPackageName() + ".PictoGCMIntentService";
	}
}
