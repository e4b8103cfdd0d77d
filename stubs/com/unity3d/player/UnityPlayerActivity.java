/* Stand-in for Unity's UnityPlayerActivity, which is not rebuilt here: an Activity that makes
 * itself UnityPlayer.currentActivity when it is created, as Unity's does. Unity supplies the real
 * class; the plugin jar leaves this one out. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only this; Unity's own also creates and shows its UnityPlayer view.
		UnityPlayer.currentActivity = this;
	}
}
