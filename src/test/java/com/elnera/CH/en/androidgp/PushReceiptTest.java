/*
 * Exercises push delivery end to end. The broadcast receiver and the push intent service turn a
 * message intent into notifications, a popup toast and a receipt request to the backend. Tapping
 * the notification then opens the game through GCMResponseOnClick. push builds the intent with
 * form-encoded ticker, title and text, which the notification shows decoded. background marks the
 * app's process as background importance; while the app is in the foreground, no notification
 * appears.
 */
package com.elnera.CH.en.androidgp;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnenex.Utils;
import com.belnenex.gcm.GCMBroadcastReceiverEx;
import com.belnenex.gcm.GCMResponseOnClick;
import com.google.android.gcm.GCMBaseIntentService;

import host.Backend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Values are form-encoded: + becomes a space and %21 an exclamation mark in the asserted
	 * texts.
	 */
	private static Intent push(String msg) {
		return new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("ticker", "New+mail").putExtra("title", "Captain").putExtra("msg", msg);
	}

	/**
	 * Replaces the process list with one entry for this package at background importance; without
	 * it the first delivery in the second test shows nothing.
	 */
	private void background() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(info));
	}

	@Test
	public void pushInBackgroundNotifiesPopsUpAndTapOpensTheGame() throws Exception {
		// The backend is started and reset, so the receipt request can be counted as exactly one.
		Backend.start();
		Backend.reset();
		background();
		new GCMBroadcastReceiverEx().onReceive(app, push("Gift+arrived%21").putExtra("gcm_pop_up", "1").putExtra("gcm_on_click", "shop")
				.putExtra("response_url", "http://push.vendor.example/gcm/receipt.php?id=7"));
		// The notification and the receipt request happen asynchronously, so the test waits until
		// both are present.
		until(() -> shadowOf(nm).size() == 1 && requests("receipt.php").size() == 1);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("New mail|Captain|Gift arrived!", n.tickerText + "|" + n.extras.get(Notification.EXTRA_TITLE) + "|" + n.extras.get(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_action_captain, n.getSmallIcon().getResId());
		assertEquals("Gift arrived!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.picto_gcm_popup_msg)).getText().toString());
		// Starting the activity from the notification's saved content intent stands for a tap; the
		// on-click target is then stored in config, and the main activity is started.
		Robolectric.buildActivity(GCMResponseOnClick.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		assertEquals("shop", Utils.GetConfig(app, Utils.CONFIG_KEY_TYPE.GCM_ON_CLICK));
		assertEquals(Captain_heroes_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The device starts the push service for the message. */
	private static void deliver(Intent intent) {
		// Each delivery creates the service, handles one intent and destroys it.
		Robolectric.buildIntentService(PictoGCMIntentService.class, intent).create().handleIntent().destroy();
	}

	@Test
	public void foregroundSkipsElevenKeepTheNewestTenAndDismissClears() throws Exception {
		deliver(push("m0"));
		// The app still counts as foreground here, so m0 shows nothing.
		assertEquals(0, shadowOf(nm).size());
		background();
		deliver(push("m1"));
		// A single pending message is shown plainly, without inbox lines.
		assertNull(shadowOf(nm).getNotification(0).extras.get(Notification.EXTRA_TEXT_LINES));
		for (int i = 2; i <= 11; i++) deliver(push("m" + i));
		Notification n = shadowOf(nm).getNotification(0);
		// Messages m1 to m11 stack into one notification: the ten newest lines, newest first, so
		// m1 is dropped from the lines. All eleven are still counted in the big title, and the
		// stacked icon is used.
		assertEquals("[m11, m10, m9, m8, m7, m6, m5, m4, m3, m2]", Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
		assertEquals("11 new messages", n.extras.get(Notification.EXTRA_TITLE_BIG).toString());
		assertEquals(R.drawable.ic_action_captain_stacked, n.getSmallIcon().getResId());
		n.deleteIntent.send(); // dismissed: the device delivers the delete intent
		// Idling lets the delete broadcast run; afterwards m12 starts a fresh count of one with
		// the single-message icon.
		shadowOf(Looper.getMainLooper()).idle();
		deliver(push("m12"));
		n = shadowOf(nm).getNotification(0);
		assertEquals(1, n.number);
		assertEquals(R.drawable.ic_action_captain, n.getSmallIcon().getResId());
	}

	@Test
	public void showNotificationFillsTheCustomView() throws Exception {
		// The notification is posted under id 5, which getNotification(5) then looks up.
		Utils.ShowNotification(app, R.drawable.ic_action_captain, 0, "tick", "Captain", "Bullets full", new Intent().putExtra("gcm_on_click", "bullets"), 5, 0);
		Notification n = shadowOf(nm).getNotification(5);
		FrameLayout view = new FrameLayout(app);
		// Applying the remote views into a real layout lets the title and message views be read
		// back.
		view.addView(n.contentView.apply(app, view));
		assertEquals("Captain", ((TextView) view.findViewById(R.id.picto_gcm_title)).getText().toString());
		assertEquals("Bullets full", ((TextView) view.findViewById(R.id.picto_gcm_msg)).getText().toString());
		assertEquals("bullets", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("gcm_on_click"));
	}
}
