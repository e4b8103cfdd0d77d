/*
 * Drives the plugin only through its static underscore methods, as the C# side calls them, and
 * checks the results on Robolectric's shadow AlarmManager and NotificationManager. Before each
 * test, start() clears the plugin's static state and runs _init(true), so every test begins as a
 * cold start. Alarms never fire by themselves here: fireAll sends their PendingIntents and idles
 * the main looper so notifications get posted. A tap is replayed by sending a notification's
 * contentIntent and creating the activity again with the intent Robolectric recorded.
 */
package com.alderix.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.normelor.NAMENotif.R;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/* Each job of the plugin as a Unity game starts it, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUnityPluginTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager am = app.getSystemService(AlarmManager.class);
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);

	/* The game's process starts (the plugin's statics as at a cold start) and calls _init. */
	@Before
	public void start() {
		start(null);
	}

	/**
	 * Clearing initialized, currNum and UnityPlayer.currentActivity lets _init run as in a new
	 * process; a second _init without this reset changes nothing, as the first test shows. A
	 * non-null launch intent is the one the activity is created with, as after a tap.
	 */
	private void start(Intent launch) {
		NotificationUnityPlugin.initialized = false;
		NotificationUnityPlugin.currNum = -1;
		UnityPlayer.currentActivity = null;
		Robolectric.buildActivity(NotificationUnityPlugin.class, launch).setup();
		NotificationUnityPlugin._init(true);
	}

	private static NotifData notif(int id, long millisToFire, long millisToRepeat) {
		NotifData data = new NotifData();
		data.id = id;
		data.millisToFire = millisToFire;
		data.millisToRepeat = millisToRepeat;
		data.title = "Title " + id;
		data.message = "Message " + id;
		data.channel = "rewards";
		return data;
	}

	/* Android delivers every pending alarm to its receiver. */
	private void fireAll() throws Exception {
		// Sending an alarm's operation only queues the broadcast; nothing is posted until the main
		// looper idles. Sent alarms stay in the shadow's list, so repeating ones are still there
		// to cancel later.
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NotifChannelData channel(String id, boolean vibrating, boolean soundEnabled, String customSound) {
		NotifChannelData data = new NotifChannelData();
		data.id = id;
		data.displayName = "Name " + id;
		data.importance = NotificationManager.IMPORTANCE_HIGH;
		data.description = "About " + id;
		data.vibrating = vibrating;
		data.soundEnabled = soundEnabled;
		data.customSound = customSound;
		return data;
	}

	@Test
	public void initOnceFromUnityActivityAndSpreadsLogsFlag() {
		NotificationScheduler first = NotificationUnityPlugin.schedulerInstance;
		assertNotNull(first);
		assertSame(UnityPlayer.currentActivity, NotificationUnityPlugin.unityActivity);
		// Called again while initialized, _init keeps the first scheduler and ignores its false
		// argument: all three logsEnabled flags stay true from the _init(true) in start().
		NotificationUnityPlugin._init(false);
		assertSame(first, NotificationUnityPlugin.schedulerInstance);
		assertTrue(NotificationReceiver.logsEnabled && NotificationScheduler.logsEnabled && NotificationPrefs.logsEnabled);
	}

	@Test
	public void createChannelTakesDataVibrationAndSound() throws Exception {
		// Three cases: vibrating gives the pattern {500, 200, 200, 500}, and sound on with an
		// empty name gives the default sound; no vibration and no sound leave the sound null; a
		// name picks that res/raw file.
		NotificationUnityPlugin._createChannel(channel("loud", true, true, ""));
		NotificationUnityPlugin._createChannel(channel("quiet", false, false, null));
		NotificationUnityPlugin._createChannel(channel("custom", false, true, "custom_sound"));

		NotificationChannel loud = nm.getNotificationChannel("loud");
		assertEquals("Name loud", loud.getName());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, loud.getImportance());
		assertEquals("About loud", loud.getDescription());
		assertArrayEquals(new long[]{500, 200, 200, 500}, loud.getVibrationPattern());
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, loud.getSound());
		NotificationChannel quiet = nm.getNotificationChannel("quiet");
		assertFalse(quiet.shouldVibrate());
		assertNull(quiet.getSound());
		// Compares the bytes the channel's sound URI resolves to with R.raw.custom_sound, so the
		// test does not depend on the URI's form.
		byte[] sound = app.getContentResolver().openInputStream(nm.getNotificationChannel("custom").getSound()).readAllBytes();
		assertArrayEquals(app.getResources().openRawResource(R.raw.custom_sound).readAllBytes(), sound);
	}

	@Test
	public void createChannelWithIdRemovesIt() {
		NotificationUnityPlugin._createChannel(channel("rewards", false, false, null));
		// The String overload deletes the channel with that id instead of creating one.
		NotificationUnityPlugin._createChannel("rewards");
		assertNull(nm.getNotificationChannel("rewards"));
	}

	@Test
	public void scheduleSetsOneShotOrRepeatingAlarmAndSavesId() {
		// Id 7 fires once at 1_900_000_000_000; id 8 fires a minute later and then every hour
		// (3_600_000 ms).
		NotificationUnityPlugin._scheduleNotification(notif(7, 1_900_000_000_000L, 0));
		NotificationUnityPlugin._scheduleNotification(notif(8, 1_900_000_060_000L, 3_600_000));

		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		// Index 0 is id 7 (interval 0, request code 4007), index 1 is id 8 (trigger +60_000,
		// interval 3_600_000, request code 4008); both wake the device at a wall-clock time.
		for (int i = 0; i < 2; i++) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(i).type);
			assertEquals(1_900_000_000_000L + i * 60_000, alarms.get(i).triggerAtTime);
			assertEquals(i * 3_600_000, alarms.get(i).interval);
			assertEquals(4007 + i, shadowOf(alarms.get(i).operation).getRequestCode());
		}
		assertEquals(Arrays.asList(7, 8), NotificationPrefs.getSavedAlarmIds());
	}

	@Test
	public void firedAlarmShowsNotificationAndItsTapGivesGameTheId() throws Exception {
		// -1 while the game was not started from a tapped notification.
		assertEquals(-1, NotificationUnityPlugin._getCurrNum());
		NotificationUnityPlugin._scheduleNotification(notif(5, 1_900_000_000_000L, 0));
		fireAll();

		Notification shown = shadowOf(nm).getNotification(5);
		assertEquals("Title 5", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Message 5", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("rewards", shown.getChannelId());
		assertEquals(R.drawable.ic_notif, shown.getSmallIcon().getResId());
		assertNotNull(shown.getLargeIcon());

		// The tap starts the launch activity; creating it again with that intent after a
		// cold-start reset makes _getCurrNum report the tapped id 5.
		shown.contentIntent.send();
		start(shadowOf(app).getNextStartedActivity());
		assertEquals(5, NotificationUnityPlugin._getCurrNum());
	}

	@Test
	public void clearCancelsAlarmAndRemovesShownOnlyWhenAsked() throws Exception {
		// Both alarms repeat every minute, so they are still scheduled after firing and two
		// notifications are shown.
		NotificationUnityPlugin._scheduleNotification(notif(1, 1_900_000_000_000L, 60_000));
		NotificationUnityPlugin._scheduleNotification(notif(2, 1_900_000_000_000L, 60_000));
		fireAll();

		// false cancels only alarm 1 and leaves its shown notification; true also removes
		// notification 2, and both ids are dropped from the saved list.
		NotificationUnityPlugin._clear(1, false);
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		assertNotNull(shadowOf(nm).getNotification(1));
		NotificationUnityPlugin._clear(2, true);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertNull(shadowOf(nm).getNotification(2));
		assertTrue(NotificationPrefs.getSavedAlarmIds().isEmpty());
	}

	@Test
	public void clearAllCancelsAlarmsOfEarlierStart() throws Exception {
		NotificationUnityPlugin._scheduleNotification(notif(1, 1_900_000_000_000L, 60_000));
		NotificationUnityPlugin._scheduleNotification(notif(2, 1_900_000_000_000L, 0));
		fireAll();
		// A new cold start: the scheduler no longer holds the ids in memory, so _clearAll can only
		// find the still-scheduled repeating alarm 1 through the ids kept in SharedPreferences.
		start(null);

		NotificationUnityPlugin._clearAll(false);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		// false leaves both shown notifications; the later _clearAll(true) removes them.
		assertEquals(2, shadowOf(nm).size());
		assertTrue(NotificationPrefs.getSavedAlarmIds().isEmpty());
		NotificationUnityPlugin._clearAll(true);
		assertEquals(0, shadowOf(nm).size());
	}
}
