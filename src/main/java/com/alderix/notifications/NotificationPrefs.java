package com.alderix.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/* Remembers the ids of the scheduled alarms in the SharedPreferences of the
 * Unity activity, so that clearAll can cancel alarms of an earlier run. */
public class NotificationPrefs {

	private static final String TAG = "Notif";
	private static final String PREFS = "NotificationPrefs";
	private static final String ALARM_IDS = "alarm_ids";
	public static boolean logsEnabled = false;

	private static SharedPreferences prefs() {
		// Every method here goes through unityActivity, so it must be set before any of them is
		// called.
		return NotificationUnityPlugin.unityActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/* A copy: the set that SharedPreferences returns must not be changed. */
	private static Set<String> savedIds() {
		// The set is a HashSet, so its order is not the order the ids were saved in.
		return new HashSet<String>(prefs().getStringSet(ALARM_IDS, new HashSet<String>()));
	}

	static void saveAlarmId(int id) {
		Set<String> ids = savedIds();
		ids.add(String.valueOf(id));
		// apply() writes to disk later, but the in-memory value changes at once, so the next read
		// sees the new set.
		prefs().edit().putStringSet(ALARM_IDS, ids).apply();
		if (logsEnabled) Log.d(TAG, "Saved alarm ids: " + ids);
	}

	static void clearSavedAlarmId(int id) {
		Set<String> ids = savedIds();
		ids.remove(String.valueOf(id));
		prefs().edit().putStringSet(ALARM_IDS, ids).apply();
		if (logsEnabled) Log.d(TAG, "Saved alarm ids: " + ids);
	}

	static List<Integer> getSavedAlarmIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : savedIds()) {
			// Only saveAlarmId writes this key, so every entry parses as an int.
			ids.add(Integer.valueOf(id));
		}
		return ids;
	}

	static void clearSavedAlarmIds() {
		// Later reads fall back to the empty default set.
		prefs().edit().remove(ALARM_IDS).apply();
		if (logsEnabled) Log.d(TAG, "Cleared saved alarm ids");
	}
}
