package com.unity3d.playerWidged;

/* aapt-generated R.java stub - xml/style/string/layout/id/drawable/dimen
 * resource references. */
public final class R {
	private R(){}

	public static final class xml {
		private xml(){}
		public static final int hello_widget_provider = 0x7f0f0000;
	}

	public static final class style {
		private style(){}
		public static final int AppBaseTheme = 0x7f0d0005;
		public static final int AppTheme     = 0x7f0d0006;
	}

	public static final class string {
		private string(){}
		public static final int app_name    = 0x7f0c001d;
		public static final int widget_text = 0x7f0c005a;
	}

	public static final class layout {
		private layout(){}
		public static final int activity_main = 0x7f09001b;
	}

	public static final class id {
		private id(){}
		public static final int widget = 0x7f0700ab;
	}

	public static final class drawable {
		private drawable(){}
		public static final int ic_launcher      = 0x7f060084;
		public static final int widget_bg_normal = 0x7f06009f;
	}

	public static final class dimen {
		private dimen(){}
		public static final int activity_horizontal_margin = 0x7f05004b;
		public static final int activity_vertical_margin   = 0x7f05004c;
	}
}
