/*
 * Stand-in for the AdColony SDK's rewarded (V4VC) ad: ready once its zone is configured; showing it
 * reports start, then the finished attempt.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public int getAvailableViews() {
		return isReady() ? 1 : 0;
	}

	public boolean isReady() {
		return AdColony.zones.contains(zoneId);
	}

	public void show() {
		if (listener != null) listener.onAdColonyAdStarted(this);
		shown = isReady();
		if (listener != null) listener.onAdColonyAdAttemptFinished(this);
	}
}
