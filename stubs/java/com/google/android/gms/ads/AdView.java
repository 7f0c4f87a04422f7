/*
 * Stand-in for AdMob's banner view (an ad service, not rebuilt): a placeholder that shows a solid
 * grey banner once an ad is loaded, and logs each call under the tag "AdView" with its view id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void log(String call) {
		Log.d("AdView", getResources().getResourceEntryName(getId()) + " " + call);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(0xFF9E9E9E);
		log("loadAd");
	}

	public void pause() {
		log("pause");
	}

	public void resume() {
		log("resume");
	}

	public void destroy() {
		log("destroy");
	}
}
