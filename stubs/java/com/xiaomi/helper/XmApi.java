/* Stand-in for Xiaomi's launcher helper (not rebuilt): it has nothing to do off Xiaomi devices. */
package com.xiaomi.helper;

import android.app.Activity;

public class XmApi {
	public static void onLauncherResume(Activity activity) {
	}

	public static void onLauncherPause(Activity activity) {
	}
}
