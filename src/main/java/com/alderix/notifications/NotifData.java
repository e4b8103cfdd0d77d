package com.alderix.notifications;

import android.os.Bundle;

/* A notification as the game schedules it; created from C# with no
 * arguments, then its public fields are set. It travels to
 * NotificationReceiver in the extras of the alarm's intent. */
public class NotifData {

	/**
	 * Also the notification id and the tap's request code in NotificationReceiver, so a reused id
	 * replaces what is shown.
	 */
	public int id;
	/* epoch milliseconds */
	public long millisToFire;
	/* 0 or less: fires once */
	public long millisToRepeat;
	public String title;
	public String message;
	/* id of the channel to post on */
	public String channel;

	public NotifData() {
	}

	/* Reads back what WriteIntoExtras wrote. */
	public NotifData(Bundle extras) {
		// Keys must match WriteIntoExtras; a missing int or long reads as 0, a missing string as
		// null.
		id = extras.getInt("id");
		millisToFire = extras.getLong("millisToFire");
		millisToRepeat = extras.getLong("millisToRepeat");
		title = extras.getString("title");
		message = extras.getString("message");
		channel = extras.getString("channel");
	}

	/* Writes every field into the extras under its own name. */
	public void WriteIntoExtras(Bundle extras) {
		extras.putInt("id", id);
		extras.putLong("millisToFire", millisToFire);
		extras.putLong("millisToRepeat", millisToRepeat);
		extras.putString("title", title);
		extras.putString("message", message);
		extras.putString("channel", channel);
	}
}
