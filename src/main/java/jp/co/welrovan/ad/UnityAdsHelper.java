/*
 * Wraps Unity Ads for one activity: init registers the resource game id with an optional listener,
 * resume points the SDK at the stored activity, and show sets the listener and plays an ad only
 * when both checks in isReady pass.
 */
package jp.co.welrovan.ad;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import jp.co.welrovan.collecthamster.R;

public class UnityAdsHelper {
	private Activity activity;
	
	public void init(Activity activity) {
		init(activity, null);
	}
	
	public void init(Activity activity, IUnityAdsListener listener) {
		this.activity = activity;
		UnityAds.init(activity, activity.getString(R.string.unityads_game_id), listener);
	}
	
	public void resume() {
		UnityAds.changeActivity(activity);
	}	
	
	public void show() {
		show(null);
	}

	public void show(IUnityAdsListener listener) {
		if(isReady()) {
			 // Calling show() passes null here, which replaces any listener set earlier.
			 UnityAds.setListener(listener);
			 UnityAds.show();
		}
	}
	
	public boolean isReady() {
		return UnityAds.canShow() && UnityAds.canShowAds();
	}
}
