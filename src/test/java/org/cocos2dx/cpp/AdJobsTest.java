/*
 * Robolectric tests that drive the ad calls the native side makes through NativeBridge. They check
 * what reaches the views, the logs kept for the ad SDK classes, and the native log. Every test
 * starts from an AppActivity launched in start. Bridge calls that change views are followed by
 * TestSupport.idle before their effects are checked. Logs are read back by name through
 * TestSupport.log, and calls into the game through TestSupport.nativeLog.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.socdm.d.adgeneration.ADG;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Arrays;

import jp.co.welrovan.collecthamster.R;
import jp.co.welrovan.core.Core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ad jobs, from NativeBridge's senders to the SDK stand-ins and back to the game. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	private AppActivity activity;

	@Before
	public void start() throws Exception {
		// TestSupport.controller, used below to step through the lifecycle, belongs to this
		// launch.
		activity = TestSupport.launch();
	}

	@Test
	public void bannersShowHideAndFollowTheActivity() {
		// The flag maps to GONE for the footer and VISIBLE for the header.
		NativeBridge.displayAdFooter(false);
		NativeBridge.displayAdHeader(true);
		TestSupport.idle();
		assertEquals(View.GONE, activity.findViewById(R.id.footer).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());

		// The expected log fixes the order. Both banners load and resume at start; then on pause
		// and on destroy, adView_h acts before adView_f each time. Stop adds no entry.
		TestSupport.controller.pause().stop().destroy();
		assertEquals(Arrays.asList("adView_h loadAd", "adView_f loadAd", "adView_h resume", "adView_f resume",
				"adView_h pause", "adView_f pause", "adView_h destroy", "adView_f destroy"), TestSupport.log("AdView"));
	}

	@Test
	public void agIconsAreMadeOnceThenMovedScaledAndToggled() {
		ViewGroup adFree = activity.findViewById(R.id.ad_free);
		// The hide call makes no second view. Its -1 arguments are not applied: the size, margins
		// and scale asserted below still come from the first call.
		NativeBridge.displayAGIcon(true, 1.5f, 10, 20);
		NativeBridge.displayAGIcon(false, -1f, -1, -1);
		NativeBridge.displayAGIcon2(true, 1f, 3, 4);
		TestSupport.idle();

		assertEquals(2, adFree.getChildCount());
		ADG icon = (ADG) adFree.getChildAt(0);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
		// The first icon kind is sized 86 by 86 and the second 114 by 57, whatever was requested.
		// Only the margins follow the call arguments.
		assertEquals(86, params.width);
		assertEquals(86, params.height);
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		// The 1.5 from the showing call survives the hide that passed -1.
		assertEquals(1.5f, icon.getScaleX(), 0f);
		assertEquals(View.GONE, icon.getVisibility());

		ADG icon2 = (ADG) adFree.getChildAt(1);
		assertEquals(114, icon2.getLayoutParams().width);
		assertEquals(57, icon2.getLayoutParams().height);
		assertEquals(3, ((ViewGroup.MarginLayoutParams) icon2.getLayoutParams()).leftMargin);
		assertEquals(View.VISIBLE, icon2.getVisibility());
	}

	@Test
	public void infeedAdsAreInflatedOnceMovedAndRenewedWhenHidden() {
		ViewGroup adFree = activity.findViewById(R.id.ad_free);
		NativeBridge.displayInfeedTextAd(true, 5, 6);
		// As with the icons, hiding keeps the text ad at leftMargin 5 and only sets GONE.
		NativeBridge.displayInfeedTextAd(false, -1, -1);
		NativeBridge.displayInfeedImageAd(true, 7, 8);
		TestSupport.idle();

		assertEquals(2, adFree.getChildCount());
		View text = adFree.findViewWithTag("title_short");
		assertEquals(5, ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).leftMargin);
		assertEquals(View.GONE, text.getVisibility());
		View image = adFree.findViewWithTag("main_image");
		assertEquals(8, ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).topMargin);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The hidden text ad is asked to renew under its tag. The image ad, shown but never
		// hidden, is not renewed.
		assertTrue(TestSupport.log("AMoAd").contains("updateAd amoad-native-text-sid tag_amoad_text_ad"));
		assertFalse(TestSupport.log("AMoAd").contains("updateAd amoad-native-image-sid tag_amoad_image_ad"));
	}

	@Test
	public void interstitialShowsOnlyWhenLoadedAndIsRenewedAfterClose() throws Exception {
		// Read by reflection from AppActivity's private instAd field, to compare identities before
		// and after a show.
		Object first = TestSupport.field(activity, AppActivity.class, "instAd");
		activity.showInterstitialAd();
		Object second = TestSupport.field(activity, AppActivity.class, "instAd");
		// A show swaps in a new interstitial object.
		assertNotSame(first, second);
		activity.showInterstitialAd(); // the new one has not loaded yet
		// Only the first show was logged. The request made through the bridge, after idle, gives
		// the second entry.
		assertEquals(1, TestSupport.log("InterstitialAd").size());

		NativeBridge.showInterstitialAd();
		TestSupport.idle();
		assertEquals(2, TestSupport.log("InterstitialAd").size());
	}

	@Test
	public void aidDialogsAndTheQuitButtonReachTheGame() {
		NativeBridge.showAID(false);
		// The dialog from showAID(false) stays the latest one. It has no view tagged quit, unlike
		// the dialog the back key opens.
		NativeBridge.showAID(true); // one is shown already
		TestSupport.idle();
		Dialog onDemand = ShadowDialog.getLatestDialog();
		assertNull(onDemand.findViewById(android.R.id.content).findViewWithTag("quit"));
		onDemand.dismiss();

		// The back key opens a different dialog. Its quit button sends cocosEnd to the game and
		// nothing else.
		activity.onBackPressed();
		Dialog onExit = ShadowDialog.getLatestDialog();
		assertNotSame(onDemand, onExit);
		onExit.findViewById(android.R.id.content).findViewWithTag("quit").performClick();
		assertEquals(Arrays.asList("cocosEnd"), TestSupport.nativeLog());
	}

	@Test
	public void appPromotionOpensTheWall() {
		NativeBridge.showAppProm();
		NativeBridge.showAppPromPlay(8);
		TestSupport.idle();
		// Both promotion calls start the AMoAd wall activity, read in order from the
		// started-activity queue.
		for (int i = 0; i < 2; i++) assertEquals(AMoAdSdkWallActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adColonyRewardsAndClosesWhenShown() {
		assertTrue(NativeBridge.isReadyAdColony());
		NativeBridge.showAdColony(7);
		TestSupport.idle();
		// Two entries arrive in the asserted order, each ending in the 7 passed to showAdColony.
		assertEquals(Arrays.asList("onAdResult 1 1 7", "onAdResult 1 2 7"), TestSupport.nativeLog());

		// The launch stored the ad helpers in Core's user data. With that data cleared, both
		// readiness checks report false.
		Core.getInstance().clearUserData();
		assertFalse(NativeBridge.isReadyAdColony());
		assertFalse(NativeBridge.isReadyUnityAds());
	}

	@Test
	public void unityAdsRewardsOnlyUnskippedVideosAndClosesOnHide() throws Exception {
		assertTrue(NativeBridge.isReadyUnityAds());
		NativeBridge.showUnityAds(8);
		TestSupport.idle();
		assertEquals(Arrays.asList("onAdResult 2 1 8", "onAdResult 2 2 8"), TestSupport.nativeLog());

		// The listener is read by reflection from UnityAds' static listener field. A completed
		// video reported as skipped (true) adds no entry to the native log.
		IUnityAdsListener listener = (IUnityAdsListener) TestSupport.field(null, UnityAds.class, "listener");
		listener.onVideoCompleted("default", true);
		assertEquals(2, TestSupport.nativeLog().size());
	}

	@Test
	public void ownAdOverlaysTheContentAndClosesOnItsLinks() throws Exception {
		NativeBridge.showMyAd();
		// Calling twice still adds one overlay: the three children are the game surface, the ad
		// overlay and the web view.
		NativeBridge.showMyAd();
		TestSupport.idle();
		// Reaches the private webView inside AppActivity's myAdHelper by reflection.
		WebView webView = (WebView) TestSupport.field(TestSupport.field(activity, AppActivity.class, "myAdHelper"), jp.co.welrovan.ad.MyAdHelper.class, "webView");
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(content, webView.getParent());
		assertEquals(3, content.getChildCount());

		String myAdUrl = activity.getString(R.string.myad_url);
		// The close link detaches the web view and starts no activity. The myad_url page is left
		// as the last loaded URL.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mgapp://ad_close");
		assertNull(webView.getParent());
		assertEquals(myAdUrl, shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.showMyAd();
		// Any other link is opened in an activity with that URL as its data, and the overlay
		// closes as well.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/app");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://example.com/app", opened.getDataString());
		assertNull(webView.getParent());
	}
}
