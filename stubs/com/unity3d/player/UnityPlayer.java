/* Stand-in for Unity's UnityPlayer, which is not rebuilt here: only the member the plugin reads.
 * Unity supplies the real class; the plugin jar leaves this one out. */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
