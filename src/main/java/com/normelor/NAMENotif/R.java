package com.normelor.NAMENotif;

/* aapt-generated R.java - supplies raw/ and drawable/ resource references
 * for resources packaged with the plugin. */
public final class R {
	private R(){}

	public static final class raw {
		private raw(){}
		public static final int custom_sound = 0x7f0b0000;
	}

	public static final class drawable {
		private drawable(){}
		public static final int ic_notif       = 0x7f060085;
		public static final int ic_notif_large = 0x7f060086;
	}
}
