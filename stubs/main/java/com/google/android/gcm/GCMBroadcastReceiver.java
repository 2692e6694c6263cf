/* Stand-in for the GCM client's GCMBroadcastReceiver: hands each GCM intent to the app's intent service. */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		String className = getGCMIntentServiceClassName(context);
		Log.v("GCMBroadcastReceiver", "onReceive " + intent.getAction() + " -> " + className);
		// No wake lock is taken here, unlike the GCM client.
		context.startService(new Intent(intent).setClassName(context, className));
	}

	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
