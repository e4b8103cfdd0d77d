package com.alderix.notifications;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/* Unity entry point for the notifications plugin.  The public static
 * methods below are called from the Unity side; they act as a thin
 * façade that dispatches work onto the UI thread and into the
 * NotificationScheduler singleton. */
public class NotificationUnityPlugin extends UnityPlayerActivity {

	/**
	 * Set before the UI-thread work runs, so a second call returns even while the scheduler does
	 * not exist yet.
	 */
	static boolean initialized = false;
	static final String version = "2.0.0";

	static Activity unityActivity;
	static NotificationScheduler schedulerInstance;
	public static int currNum = -1;

	/* Propagates the debug-logs flag to every plugin component. */
	static void _setLogs (boolean debugLogs) {
		NotificationReceiver.logsEnabled = debugLogs;
		NotificationScheduler.logsEnabled = debugLogs;
		NotificationPrefs.logsEnabled = debugLogs;
	}
	
	/* Unity -> Java */
	/* initializes the plug-in once and creates the scheduler on the UI thread */
	public static void _init (boolean notifLogs) {
		if(initialized) return;
		initialized= true;

		_setLogs (notifLogs);

		// UnityPlayer.currentActivity must be non-null here. Every later call posts through it.
		unityActivity = UnityPlayer.currentActivity;
		// Every call made after this one is posted to the same UI thread, so it runs after the
		// scheduler exists.
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				schedulerInstance = new NotificationScheduler();
				schedulerInstance.init();
			}
		});
	}
		
	/**
	 * Returns -1 until a launch intent carried an alarm_id.
	 */
	public static int _getCurrNum() {
		return currNum;
	}
	
	/**
	 * Needs _init first; otherwise unityActivity is null.
	 */
	public static void _scheduleNotification(final NotifData notifData) {
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				schedulerInstance.createNotification(notifData);
			}
		});
	}
	
	public static void _createChannel(final NotifChannelData channel) {
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				schedulerInstance.createChannel(channel);
			}
		});
	}

	/* Despite its name, this overload removes the channel with the given id. */
	public static void _createChannel(final String channelId) {
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				schedulerInstance.removeChannel(channelId);
			}
		});
	}
	
	/**
	 * The num here is the raw notification id, without BASE_ID.
	 */
	public static void _clear(final int num, final boolean alsoClearExisting) {
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				schedulerInstance.clear(num, alsoClearExisting);
			}
		});
	}
	
	public static void _clearAll(final boolean alsoClearExisting) {
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				schedulerInstance.clearAll(alsoClearExisting);
			}
		});
	}
}
