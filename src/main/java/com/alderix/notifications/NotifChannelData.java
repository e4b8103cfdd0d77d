package com.alderix.notifications;

/* A notification channel as the game describes it; created from C# with no
 * arguments, then its public fields are set. */
public class NotifChannelData {

	public String id;
	public String displayName;
	/**
	 * Compared in the tests with NotificationChannel.getImportance(), so it takes
	 * NotificationManager's IMPORTANCE_ values.
	 */
	public int importance;
	public String description;
	public boolean vibrating;
	public boolean soundEnabled;
	/* name of a res/raw resource without extension; empty or null for the
	 * default sound */
	public String customSound;
}
