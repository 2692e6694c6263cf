/* Stand-in for the GCM client's GCMRegistrar: registration id kept in prefs; register makes one and delivers it to the app's GCM receiver. */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	/** The app must declare a receiver for both GCM actions in its own package. */
	public static void checkManifest(Context context) {
		for (String action : new String[] { GCMBaseIntentService.ACTION_RECEIVE, GCMBaseIntentService.ACTION_REGISTRATION }) {
			if (receivers(context, new Intent(action)).isEmpty()) throw new IllegalStateException("No receiver allowed to receive " + action);
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	/** Makes the id for these senders and this package, keeps it, and hands a REGISTRATION intent to the app's receiver. */
	public static void register(Context context, String... senderIds) {
		// The id is made here and handed over at once by calling the receivers directly; the GCM
		// client asks the GCM service, and the id arrives later by broadcast.
		String regId = "APA91" + UUID.nameUUIDFromBytes((String.join(",", senderIds) + "/" + context.getPackageName()).getBytes()).toString().replace("-", "");
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
		Log.v(TAG, "register " + regId);
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		for (ResolveInfo info : receivers(context, intent)) {
			try {
				((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, new Intent(intent));
			} catch (ReflectiveOperationException e) {
				Log.e(TAG, "cannot deliver registration to " + info.activityInfo.name, e);
			}
		}
	}

	public static void onDestroy(Context context) {
		Log.v(TAG, "onDestroy");
	}

	private static List<ResolveInfo> receivers(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		return context.getPackageManager().queryBroadcastReceivers(intent, 0);
	}
}
