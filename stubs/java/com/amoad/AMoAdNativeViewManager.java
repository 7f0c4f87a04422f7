/*
 * Stand-in for AMoAd's native ad manager (an ad service, not rebuilt): createView inflates the
 * given layout; prepareAd and updateAd are logged under the tag "AMoAd".
 */
package com.amoad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.util.WeakHashMap;

public class AMoAdNativeViewManager {
	private static final WeakHashMap<Context, AMoAdNativeViewManager> instances = new WeakHashMap<Context, AMoAdNativeViewManager>();
	private final Context context;

	private AMoAdNativeViewManager(Context context) {
		this.context = context;
	}

	public static AMoAdNativeViewManager getInstance(Context context) {
		AMoAdNativeViewManager manager = instances.get(context);
		if (manager == null) {
			manager = new AMoAdNativeViewManager(context);
			instances.put(context, manager);
		}
		return manager;
	}

	public void prepareAd(String sid) {
		Log.d("AMoAd", "prepareAd " + sid);
	}

	public View createView(String sid, String tag, int layoutId) {
		Log.d("AMoAd", "createView " + sid + " " + tag);
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public void updateAd(String sid, String tag) {
		Log.d("AMoAd", "updateAd " + sid + " " + tag);
	}
}
