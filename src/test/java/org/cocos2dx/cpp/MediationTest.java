/*
 * Calls the two AdMob custom interstitial events directly with a listener that records each
 * callback. The tests check the order of the callbacks and what the i-mobile module logs. The
 * server parameter is the string each event receives; for i-mobile it holds three comma-separated
 * ids.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.voyagegroup.android.fluct.jar.FluctInterstitial;
import jp.co.welrovan.admob.custom.IMobileCustomEvent;
import jp.co.welrovan.admob.custom.ZACustomEventInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdMob's mediation calls into the i-mobile and Fluct custom events. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> events = new ArrayList<String>();
	private final CustomEventInterstitialListener admob = new CustomEventInterstitialListener() {
		public void onAdLoaded() { events.add("loaded"); }
		public void onAdOpened() { events.add("opened"); }
		public void onAdClicked() { events.add("clicked"); }
		public void onAdClosed() { events.add("closed"); }
		public void onAdLeftApplication() { events.add("left"); }
		public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
	};

	@Test
	public void iMobileSpotReportsToAdMobAndTheModule() throws Exception {
		AppActivity activity = TestSupport.launch();
		IMobileCustomEvent event = new IMobileCustomEvent();
		event.requestInterstitialAd(activity, admob, "pub1,media1,spot1", null, null);
		event.showInterstitial();
		assertEquals(Arrays.asList("loaded", "opened", "closed"), events);

		// getSpotListener is private and static: it is found by reflection and invoked with a null
		// target. The listener it returns for spot1 forwards the click to the AdMob listener.
		Method spotListener = IMobileCustomEvent.class.getDeclaredMethod("getSpotListener", String.class);
		spotListener.setAccessible(true);
		((ImobileSdkAdListener) spotListener.invoke(null, "spot1")).onAdCliclkCompleted();

		// An empty middle id fails with code 0. The module logs a PARAM failure for spot2 and
		// stops that spot.
		new IMobileCustomEvent().requestInterstitialAd(activity, admob, "pub1,,spot2", null, null);
		assertEquals(Arrays.asList("loaded", "opened", "closed", "clicked", "failed 0"), events);
		assertEquals(Arrays.asList("onAdReadyCompleted spot1", "onAdShowCompleted spot1", "stop spot1",
				"onAdCloseCompleted spot1", "onAdCliclkCompleted spot1", "onFailed spot2 PARAM", "stop spot2"),
				TestSupport.log("ImobileModule"));
	}

	@Test
	public void fluctStatusesMapToAdMobEvents() throws Exception {
		ZACustomEventInterstitial event = new ZACustomEventInterstitial();
		event.requestInterstitialAd(TestSupport.launch(), admob, "media", null, null);
		event.showInterstitial();
		assertEquals(Arrays.asList("loaded", "opened", "closed"), events);

		FluctInterstitial.FluctInterstitialCallback fluct = (FluctInterstitial.FluctInterstitialCallback)
				TestSupport.field(event, ZACustomEventInterstitial.class, "mInterstitialCallback");
		events.clear();
		// Status 1 gives clicked and 3 gives left. 5 and 100 each give a failure with that code
		// followed by closed. Any other status, such as 42, gives closed alone.
		for (int status : new int[] {1, 3, 5, 100, 42}) fluct.onReceiveAdInfo(status);
		assertEquals(Arrays.asList("clicked", "left", "failed 5", "closed", "failed 100", "closed", "closed"), events);
	}
}
