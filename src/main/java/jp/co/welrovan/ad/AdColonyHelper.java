/*
 * Wraps the AdColony SDK for one activity: init configures it from string resources and adds an
 * availability listener, resume and pause pass on lifecycle calls, and show and isReady build a
 * V4VC ad for the configured zone. init must run first, since every other method uses the stored
 * activity.
 */
package jp.co.welrovan.ad;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;

import jp.co.welrovan.collecthamster.R;

public class AdColonyHelper {
	private Activity activity;
	
	public void init(Activity activity, AdColonyAdAvailabilityListener listener) {
		this.activity = activity;
		AdColony.configure(activity,						
						 activity.getString(R.string.adcolony_client_options),
						 activity.getString(R.string.adcolony_app_id),
						 activity.getString(R.string.adcolony_zone_id));
		
		AdColony.addAdAvailabilityListener(listener);
	}
	
	public void resume() {
		AdColony.resume(activity);
	}
	
	public void pause() {
		AdColony.pause();
	}
	
	public void show(AdColonyAdListener listener) {
		AdColonyV4VCAd ad = new AdColonyV4VCAd(activity.getString(R.string.adcolony_zone_id)).withListener(listener);
		// Shows only when the zone has views left and the ad is ready; otherwise nothing happens.
		if(ad.getAvailableViews() > 0) {
			if(ad.isReady()) {				
				ad.show();
			}
		}
	}
	
	public boolean isReady() {
		// Builds a new ad with no listener just to check the same two conditions that show checks.
		AdColonyV4VCAd ad = new AdColonyV4VCAd(activity.getString(R.string.adcolony_zone_id));
		return ad.getAvailableViews() > 0 && ad.isReady();
	}

}
