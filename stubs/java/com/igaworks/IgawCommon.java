/* Stand-in for IGAWorks' analytics SDK (not rebuilt): sessions are logged under the tag "Igaw". */
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon {
	public static void startApplication(Activity activity) {
		Log.d("Igaw", "startApplication");
	}

	public static void startSession(Activity activity) {
		Log.d("Igaw", "startSession");
	}

	public static void endSession() {
		Log.d("Igaw", "endSession");
	}
}
