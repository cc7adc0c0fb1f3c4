/*
 * Fills a Notification through the legacy setLatestEventInfo call with a title, a summary and the
 * tap intent, then sets its full-screen intent and returns the same object.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

class NotificationHelper {
	public static Notification applyNotification(Notification notification, Context context, CharSequence title, CharSequence summary, PendingIntent contentIntent,
			PendingIntent fullScreenIntent) {
		notification.setLatestEventInfo(context, title, summary, contentIntent);
		notification.fullScreenIntent = fullScreenIntent;

		return notification;
	}
}
