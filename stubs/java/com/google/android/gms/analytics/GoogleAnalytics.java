/* Stand-in for Google Analytics (an analytics service, not rebuilt): makes trackers. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
