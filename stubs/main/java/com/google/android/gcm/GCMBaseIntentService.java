/* Stand-in for the GCM client's GCMBaseIntentService: an IntentService dispatching GCM messages and registration results. */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Routes RECEIVE intents to onMessage and REGISTRATION intents to onError, onUnregistered or
 * onRegistered by extra; unlike the GCM library, no wake lock or retry backoff.
 */
public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + String.join(",", senderIds));
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			if (intent.getStringExtra(EXTRA_ERROR) != null) onError(context, intent.getStringExtra(EXTRA_ERROR));
			else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) onUnregistered(context, intent.getStringExtra(EXTRA_UNREGISTERED));
			else onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		}
	}

	protected abstract void onMessage(Context context, Intent intent);
	protected abstract void onError(Context context, String errorId);
	protected abstract void onRegistered(Context context, String registrationId);
	protected abstract void onUnregistered(Context context, String registrationId);
}
