package jp.co.welrovan;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.welrovan.core.Core;

/**
 * Application-wide helpers, read from the application that Core holds.
 */
public class Util {
	public static SharedPreferences getSharedPreferences(String name) {
		return Core.getInstance_2().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getPackageName() {
		return Core.getInstance_2().getApplication().getPackageName();
	}
}
