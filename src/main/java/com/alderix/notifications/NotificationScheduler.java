package com.alderix.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/* Handles creating and scheduling notifications and notification channels. */
public class NotificationScheduler extends Activity {

	private static final String TAG = "Notif";
	public static boolean logsEnabled = false;
	
	private AlarmManager am;
	private NotificationManager nm;
	private Activity mainActivity;
	private String packageToLaunch;
	private final int BASE_ID = 4000;

	/* Resolves the host activity (the Unity player activity when running
	 * inside Unity) and caches the system services. */
	public void init() {
		try {
			// A missing Unity player, or a failure while reading it, makes this activity stand in
			// as the host.
			if (UnityPlayer.currentActivity != null) {
				mainActivity = UnityPlayer.currentActivity;
			} else {
				mainActivity = this;
			}
		} catch (Exception e)  {
			mainActivity = this;
		}
		
		// The package name travels in every scheduled intent as "alarm_launch" for the receiver's
		// use.
		packageToLaunch = mainActivity.getApplicationContext().getPackageName();
		am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
		nm = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Runs once at init, so only the launch intent is checked here; a later intent counts only
		// if passed in again.
		refreshLaunchNotificationId(mainActivity.getIntent()); 
	}
	
	/* Reads the alarm_id extra (if any) from the given intent and remembers
	 * it, so the game can check whether the app was launched from a
	 * notification and which one. */
	void refreshLaunchNotificationId(Intent intent) {
		if (intent == null)
			return;
		if (intent.hasExtra("alarm_id")) {
			// 999 is a fallback that is never taken, because hasExtra was checked first.
			int alarmId = intent.getIntExtra ("alarm_id", 999);
			if (logsEnabled) Log.d(TAG, "alarm_id is set: " + alarmId);
			// Overwrites the id the game reads through _getCurrNum, so the newest notification
			// launch wins.
			NotificationUnityPlugin.currNum = alarmId;
		}
	}
	
	/* Creates (or updates) an Android notification channel.  No-op below
	 * API level 26, where channels do not exist. */
	public void createChannel(NotifChannelData channel) {
		// The channel fields are only read at API 26 and above, so older devices never touch the
		// channel.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return;
		if (logsEnabled) Log.d(TAG, "Creating channel: " + channel.id + " | imp: " + channel.importance);
		
		NotificationChannel newChannel = new NotificationChannel(channel.id, channel.displayName, channel.importance);
		newChannel.setDescription(channel.description);
		
		if (channel.vibrating) {
			newChannel.enableVibration(true);
			newChannel.setVibrationPattern(new long[]{500, 200, 200, 500});
		}
		
		if (channel.soundEnabled) {
			AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder();
			audioAttributes.setUsage (AudioAttributes.USAGE_NOTIFICATION);
			audioAttributes.setFlags (AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
			// A null or empty customSound falls back to the system default sound, not to silence.
			newChannel.setSound(getSoundUri(mainActivity.getApplicationContext(), channel.customSound), audioAttributes.build());
		} else {
			// A channel otherwise plays the default sound, so silence has to be set explicitly.
			newChannel.setSound(null, null);
		}
		
		nm.createNotificationChannel(newChannel);
	}
	
	/* Deletes the notification channel with the given id. */
	public void removeChannel(String id) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return;
		nm.deleteNotificationChannel(id);
	}
	
	/* Cancels the pending alarm of notification num and, if requested, the
	 * notification already shown. */
	public void clear(int num, boolean clearExistingNotification) {
		if (logsEnabled) Log.i(TAG, "Clearing notification: " + num);
		if (clearExistingNotification) nm.cancel(num);
		// Cancelling works only if this intent matches the scheduled one: same receiver and
		// request code num + BASE_ID. Extras do not count in the match.
		am.cancel(createCleanIntent(num));
		// The id is dropped from prefs even if no alarm was pending.
		NotificationPrefs.clearSavedAlarmId (num);
	}
	
	/* Cancels all notifications and pending alarms known to this plugin. */
	public void clearAll(boolean clearExistingNotifications) {
		if (logsEnabled) Log.i(TAG, "Clearing all notifications");

		if (clearExistingNotifications) nm.cancelAll ();

		// Only alarms whose ids were saved in createIntent can be cancelled here; others stay
		// scheduled.
		List<Integer> alarmIds = NotificationPrefs.getSavedAlarmIds();
		for (int i = 0; i < alarmIds.size(); ++i) {
			am.cancel(createCleanIntent(alarmIds.get(i)));
		}
		NotificationPrefs.clearSavedAlarmIds();
	}
	
	/* Delegates the notification to the Android alarm manager, so that it
	 * will be fired even if the app is shut down at that time */
	public void createNotification(NotifData data) {
		if (logsEnabled) Log.i(TAG, "createNotification, num: " + data.id + ", millisToFire: " + data.millisToFire);
		
		// create notification data
		PendingIntent piToSet = createIntent(data);

		// A millisToRepeat of zero or less schedules a one-shot alarm.
		if (data.millisToRepeat > 0) {
			// millisToFire is a wall-clock time in epoch milliseconds, because of RTC_WAKEUP.
			am.setRepeating(AlarmManager.RTC_WAKEUP, data.millisToFire, data.millisToRepeat, piToSet);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, data.millisToFire, piToSet);
		}
	}
	
	/* Builds the PendingIntent that will trigger NotificationReceiver for the
	 * given notification, and remembers its id.
	 * @param data notification data                                             */
	PendingIntent createIntent(NotifData data) {
		// set notification intent receiver data
		Intent myIntent = new Intent(mainActivity, NotificationReceiver.class);
		Bundle bundle = myIntent.getExtras();
		bundle = (bundle == null) ? new Bundle() : bundle;
		data.WriteIntoExtras(bundle);
		myIntent.putExtras(bundle);
		myIntent.putExtra("alarm_launch", packageToLaunch);
		
		if (logsEnabled) Log.i(TAG, "Setting notif with id: " + (data.id + BASE_ID));
		// The raw id is saved, without BASE_ID, and is offset again in createCleanIntent.
		NotificationPrefs.saveAlarmId(data.id);
		
		// The request code is offset by BASE_ID, so id 7 becomes 4007. createCleanIntent must add
		// the same offset. FLAG_UPDATE_CURRENT lets a reschedule with the same id replace the old
		// extras.
		return PendingIntent.getBroadcast(mainActivity, data.id + BASE_ID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/* Builds a PendingIntent matching the scheduled one (same receiver and
	 * request code), used to cancel the pending alarm on clear.
	 * @param num  notification id                                        */
	PendingIntent createCleanIntent(int num) {
		Intent myIntent = new Intent(mainActivity, NotificationReceiver.class);
		return PendingIntent.getBroadcast(mainActivity, num + BASE_ID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/* Returns the URI of the sound resource bundled in /res/raw with the
	 * given name, or the default notification sound when no custom name
	 * is provided.
	 * @param context  the application's context
	 * @param filename resource name without extension (empty string for
	 *                 the default system sound)                         */
	Uri getSoundUri (Context context, String filename) {
		
		if (filename == null || filename.isEmpty())
			return Settings.System.DEFAULT_NOTIFICATION_URI;
		
		return Uri.parse (ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "//raw/" + filename);
	}
}
