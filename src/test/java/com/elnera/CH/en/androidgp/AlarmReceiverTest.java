/*
 * Schedules alarms through AlarmReceiver, fires them through the alarm manager shadow and checks
 * the notifications that result. A second alarm set with id 0 replaces the first, so two alarms
 * remain. The alarm set with the last flag true fires but shows nothing, leaving one notification
 * that carries the newer text. ResetAllAlram is then expected to leave no scheduled alarm.
 */
package com.elnera.CH.en.androidgp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	@Test
	public void alarmsFireNotificationsUnlessOffAndResetCancelsThem() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		AlarmReceiver receiver = new AlarmReceiver();
		receiver.SetContext(app);
		// One hour ahead, so the alarm lies in the future when it is scheduled.
		long at = System.currentTimeMillis() + 3600000;
		receiver.setOneTimeAlarm(at, 0, "Bullets are filling", "Captain", "Bullets", false);
		receiver.setOneTimeAlarm(at, 0, "Bullets are full", "Captain", "Bullets", false); // set again: the new text is shown
		receiver.setOneTimeAlarm(at + 60000, 1, "Quiet", "Captain", "Quiet", true);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Three calls but two alarms, because re-using id 0 replaces the earlier alarm.
		assertEquals(2, scheduled.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			assertEquals("ch_bullet", shadowOf(alarm.operation).getSavedIntent().getAction());
			alarms.fireAlarm(alarm); // the device delivers it to the manifest's receiver
		}
		// Idling the main looper lets the broadcasts from the fired alarms run before the
		// notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The first scheduled alarm keeps the exact trigger time passed in.
		assertEquals(at, scheduled.get(0).getTriggerAtMs());
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Bullets are full", shown.get(0).extras.get(Notification.EXTRA_TEXT).toString());
		receiver.ResetAllAlram(2);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
