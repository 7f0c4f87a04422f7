/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt): the zones given to configure are
 * ready to show.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class AdColony {
	static final Set<String> zones = new HashSet<String>();

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		for (String zone : zoneIds) zones.add(zone);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		for (String zone : zones) listener.onAdColonyAdAvailabilityChange(true, zone);
	}

	public static void resume(Activity activity) {
	}

	public static void pause() {
	}
}
