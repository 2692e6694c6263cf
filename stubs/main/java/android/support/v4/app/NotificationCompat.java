/* Stand-in for the support library's NotificationCompat: Builder and InboxStyle handing on to android.app.Notification. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
	public static class Builder {
		private final Notification.Builder mBuilder;

		public Builder(Context context) { mBuilder = new Notification.Builder(context); }
		public Builder setSmallIcon(int icon) { mBuilder.setSmallIcon(icon); return this; }
		public Builder setTicker(CharSequence tickerText) { mBuilder.setTicker(tickerText); return this; }
		public Builder setContentTitle(CharSequence title) { mBuilder.setContentTitle(title); return this; }
		public Builder setContentText(CharSequence text) { mBuilder.setContentText(text); return this; }
		public Builder setNumber(int number) { mBuilder.setNumber(number); return this; }
		public Builder setLargeIcon(Bitmap icon) { mBuilder.setLargeIcon(icon); return this; }
		public Builder setDeleteIntent(PendingIntent intent) { mBuilder.setDeleteIntent(intent); return this; }
		/**
		 * Only InboxStyle is accepted here, unlike the support library, whose setStyle takes any
		 * NotificationCompat.Style; the call goes straight to the platform Notification.Builder.
		 */
		public Builder setStyle(InboxStyle style) { mBuilder.setStyle(style.mStyle); return this; }
		public Notification build() { return mBuilder.build(); }
	}

	public static class InboxStyle {
		final Notification.InboxStyle mStyle = new Notification.InboxStyle();

		public InboxStyle addLine(CharSequence line) { mStyle.addLine(line); return this; }
		public InboxStyle setBigContentTitle(CharSequence title) { mStyle.setBigContentTitle(title); return this; }
		public InboxStyle setSummaryText(CharSequence text) { mStyle.setSummaryText(text); return this; }
	}
}
