/*
 * Reads typed values from the application meta-data of this app's manifest. Each getter catches
 * any exception, logs the key and returns its default: false, -1 or null.
 */
package jp.co.welrovan.sns;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class MetaUtil {

	/**
	 * Returns false both on an exception and when the key is absent from existing meta-data, so
	 * the two cases cannot be told apart.
	 */
	public static boolean getBooleanFromApplicationMeta(Context context, final String key) {
		boolean _value = false;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaは<application>内に記述すること。
			_value = ai.metaData.getBoolean(key);
		}
		catch (Exception e) {
			Log.d("Read in from meta.","meta " + key + " is not found");
		}
		return _value;
	}

	/**
	 * The -1 default appears only when an exception occurs, such as metaData being null; a key
	 * absent from existing meta-data yields Bundle's 0 with no log.
	 */
	public static int getIntFromApplicationMeta(Context context, final String key) {
		int _value = -1;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaは<application>内に記述すること。
			_value = ai.metaData.getInt(key);
		}
		catch (Exception e) {
			Log.d("Read in from meta.","meta " + key + " is not found");
		}
		return _value;
	}

	/**
	 * A key absent from existing meta-data returns null without logging, the same value as the
	 * exception path.
	 */
	public static String getStringFromApplicationMeta(Context context, final String key) {
		String _value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaは<application>内に記述すること。
			_value = ai.metaData.getString(key);
		}
		catch (Exception e) {
			Log.d("Read in from meta.","meta " + key + " is not found");
		}
		return _value;
	}
}
