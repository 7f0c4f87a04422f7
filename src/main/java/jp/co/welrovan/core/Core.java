/*
 * Holds the app-wide state behind the singleton reached through CoreManager. One part is a
 * string-keyed map of shared objects that other code stores and fetches. The other is an Analytics
 * tracker built once from the tracking id resource. Screen hits set the tracker's screen name and
 * then send, and the event overload that takes a screen does the same. Because the name is set on
 * the tracker, later hits carry it until it is set again.
 */
package jp.co.welrovan.core;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import jp.co.welrovan.collecthamster.R;

/**
 * The application's core: a registry of shared objects (user data) and the Google Analytics
 * tracker. CoreApplication creates the one instance.
 */
public class Core extends CoreManager<CoreApplication> {
	/**
	 * HashMap accepts any value type, including null. getUserData returns null for an absent key,
	 * and clearUserData empties every entry at once.
	 */
	private final Map<String, Object> userData = new HashMap<String, Object>();
	private final Tracker tracker;

	public Core(CoreApplication application) {
		super(application);
		tracker = GoogleAnalytics.getInstance(application).newTracker(application.getString(R.string.ga_tracking_id));
	}

	public static Core getInstance() {
		return CoreManager.<Core>getInstance();
	}

	public void clearUserData() {
		userData.clear();
	}

	public void setUserData(String key, Object value) {
		userData.put(key, value);
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void sendGAScreen(String screen) {
		tracker.setScreenName(screen);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void sendGAEvent(String category, String action, String label, int value) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(label).setValue(value).build());
	}

	/**
	 * The event is sent from the given screen.
	 */
	public void sendGAEvent(String screen, String category, String action, String label, int value) {
		tracker.setScreenName(screen);
		sendGAEvent(category, action, label, value);
	}

	public void sendGAEvent(String category, String action, String label) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(label).build());
	}
}
