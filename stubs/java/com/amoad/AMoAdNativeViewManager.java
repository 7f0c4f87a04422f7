/*
 * Stand-in for AMoAd's native ad manager (an ad service, not rebuilt): createView inflates the
 * given layout and fills it by tag as a plain placeholder ad, the "title_short" text with 広告 and
 * the "main_image" image with a solid teal block; prepareAd and updateAd are logged under the tag
 * "AMoAd".
 */
package com.amoad;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		View title = view.findViewWithTag("title_short");
		if (title instanceof TextView) {
			((TextView) title).setText("広告");
		}
		View image = view.findViewWithTag("main_image");
		if (image instanceof ImageView) {
			float density = context.getResources().getDisplayMetrics().density;
			GradientDrawable block = new GradientDrawable();
			block.setColor(0xFF26A69A);
			block.setSize((int) (160 * density), (int) (90 * density));
			((ImageView) image).setImageDrawable(block);
		}
		return view;
	}

	public void updateAd(String sid, String tag) {
		Log.d("AMoAd", "updateAd " + sid + " " + tag);
	}
}
