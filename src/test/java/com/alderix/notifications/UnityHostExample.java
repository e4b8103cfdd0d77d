/*
 * Runs one scripted session against the plugin and prints each step, as a walkthrough rather than
 * assertions: start, creating a channel, scheduling two notifications, firing one, a tap that
 * restarts the game, then clearing and removing the channel. The game's side is played through the
 * plugin's public static methods, and Android's side through Robolectric's shadows.
 */
package com.alderix.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/* The start: Unity can't run here, so this plays the game (through the plugin's public static
 * methods) and Android (Robolectric) around the plugin, and prints what comes out. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager am = app.getSystemService(AlarmManager.class);
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);

	@Test
	public void run() throws Exception {
		// Sends Robolectric's captured Log output to standard output, so the plugin's logs,
		// switched on by _init(true), appear between the printed steps.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(NotificationUnityPlugin.class).setup();
		NotificationUnityPlugin._init(true);
		System.out.println("1. game started, _getCurrNum() = " + NotificationUnityPlugin._getCurrNum());

		NotifChannelData channel = new NotifChannelData();
		channel.id = "rewards";
		channel.displayName = "Rewards";
		channel.importance = NotificationManager.IMPORTANCE_HIGH;
		channel.vibrating = channel.soundEnabled = true;
		channel.customSound = "custom_sound";
		NotificationUnityPlugin._createChannel(channel);
		NotificationChannel made = nm.getNotificationChannel("rewards");
		System.out.println("2. channel " + made.getId() + " '" + made.getName() + "', sound " + made.getSound());
		// Times are relative to the wall clock, so the printed trigger times differ on each run:
		// alarm 1 fires once a minute from now, alarm 2 an hour from now and then every hour.
		long now = System.currentTimeMillis();
		NotificationUnityPlugin._scheduleNotification(notif(1, now + 60_000, 0, "Chest ready"));
		NotificationUnityPlugin._scheduleNotification(notif(2, now + 3_600_000, 3_600_000, "Energy full"));
		printAlarms("   alarms held");

		// The next scheduled alarm is the earliest one, alarm 1 at now + 60_000, so the
		// notification shown is id 1, "Chest ready".
		shadowOf(am).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		StatusBarNotification shown = nm.getActiveNotifications()[0];
		System.out.println("3. alarm fired, shown: id " + shown.getId() + ", '" + shown.getNotification().extras.get("android.title")
				+ "', '" + shown.getNotification().extras.get("android.text") + "', channel " + shown.getNotification().getChannelId());

		shown.getNotification().contentIntent.send();
		// Same reset as a cold start: without it _init would not run again, and the id of the tap
		// would not be read for the printed _getCurrNum().
		NotificationUnityPlugin.initialized = false;
		NotificationUnityPlugin.currNum = -1;
		UnityPlayer.currentActivity = null;
		Robolectric.buildActivity(NotificationUnityPlugin.class, shadowOf(app).getNextStartedActivity()).setup();
		NotificationUnityPlugin._init(true);
		System.out.println("4. game started from the tap, _getCurrNum() = " + NotificationUnityPlugin._getCurrNum());

		// Removes alarm 1 and its shown notification, the only one posted, so the shown count
		// prints 0.
		NotificationUnityPlugin._clear(1, true);
		printAlarms("5. after _clear(1, true), shown: " + nm.getActiveNotifications().length + ", alarms");
		// Cancels the alarms left in the saved ids, including hourly alarm 2, so the list printed
		// next is empty.
		NotificationUnityPlugin._clearAll(true);
		printAlarms("   after _clearAll(true), alarms");
		// The String overload deletes the channel, so the lookup below prints null.
		NotificationUnityPlugin._createChannel("rewards");
		System.out.println("   channel rewards after removal: " + nm.getNotificationChannel("rewards"));
	}

	/**
	 * The message is the title followed by "!".
	 */
	private static NotifData notif(int id, long millisToFire, long millisToRepeat, String title) {
		NotifData data = new NotifData();
		data.id = id;
		data.millisToFire = millisToFire;
		data.millisToRepeat = millisToRepeat;
		data.title = title;
		data.message = title + "!";
		data.channel = "rewards";
		return data;
	}

	private void printAlarms(String heading) {
		System.out.println(heading + ": " + shadowOf(am).getScheduledAlarms().size());
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			System.out.println("     at " + alarm.triggerAtTime + ", every " + alarm.interval + " ms");
		}
	}
}
