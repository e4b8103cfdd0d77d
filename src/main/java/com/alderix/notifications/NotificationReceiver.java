/*
 * Rebuilds the NotifData from the fired alarm's intent extras, builds a PendingIntent that starts
 * the package named in the "alarm_launch" extra, and posts a notification under the same id, so
 * one id ties the alarm, the shown notification and the tap together.
 */
package com.alderix.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.normelor.NAMENotif.R;

/* Shows the notification of an alarm that NotificationScheduler set, when it
 * fires. Tapping it launches the game with the notification's id as
 * "alarm_id". */
public class NotificationReceiver extends BroadcastReceiver {

	private static final String TAG = "Notif";
	public static boolean logsEnabled = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifData data = new NotifData(intent.getExtras());
		if (logsEnabled) Log.i(TAG, "Showing notification: " + data.id);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("alarm_launch"));
		launch.putExtra("alarm_id", data.id);
		// Request code data.id gives each id its own PendingIntent; FLAG_UPDATE_CURRENT refreshes
		// the extras of one already held for that id.
		PendingIntent contentIntent = PendingIntent.getActivity(context, data.id, launch, PendingIntent.FLAG_UPDATE_CURRENT);

		// Channels exist only from Android O (API 26), so older versions get a builder with no
		// channel id.
		Notification.Builder builder = (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
				? new Notification.Builder(context)
				: new Notification.Builder(context, data.channel);
		builder.setSmallIcon(R.drawable.ic_notif)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notif_large))
				.setContentTitle(data.title)
				.setContentText(data.message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under data.id replaces a notification already shown with that id, as on each
		// firing of a repeating alarm.
		nm.notify(data.id, builder.build());
	}
}
