/*
 * Static shortcuts that read the application held by Core, so Core must exist first.
 * CoreApplication.onCreate creates it. Preferences are opened in private mode.
 */
package jp.co.welrovan;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.welrovan.core.Core;

/**
 * Application-wide helpers, read from the application that Core holds.
 */
public class Util {
	public static SharedPreferences getSharedPreferences(String name) {
		return Core.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getPackageName() {
		return Core.getInstance().getApplication().getPackageName();
	}
}
