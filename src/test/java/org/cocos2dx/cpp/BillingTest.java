/*
 * Tests the billing paths through NativeBridge against PlayStore; each test sets PlayStore's
 * listings, ownership and availability before launch. A purchase runs as an activity-for-result
 * flow with request code 10001, and storeAnswers completes it. Results reach the game as
 * onPrepared, onPurchase and onRestoreFinish entries in the native log. Each entry carries the
 * request number the game passed.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.PlayStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Billing jobs: prepare, price, purchase and restore, against the Play store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * One item that stays owned once bought and one that is consumed. The purchase test shows
	 * which is which: only COIN disappears after buying.
	 */
	private static final String MANAGED = "jp.co.welrovan.collecthamster.remove_ads";
	private static final String COIN = "jp.co.welrovan.collecthamster.coin_100";

	@Before
	public void emptyStore() {
		// Clears PlayStore before each test, so listings and ownership do not carry over between
		// tests.
		PlayStore.reset();
	}

	/** Plays the store's screen: returns its result for the purchase flow that was started. */
	private static void storeAnswers(AppActivity activity, int resultCode, String sku) {
		ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10001, flow.requestCode);
		// The purchase data is JSON holding only productId. A null sku delivers no data intent at
		// all.
		Intent data = sku == null ? null : new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
		shadowOf(activity).receiveResult(flow.intent, resultCode, data);
	}

	private static boolean progressShown() {
		// If no dialog was ever shown in the test, the dialog counts as not shown.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	private static boolean owned(AppActivity activity, String sku) throws Exception {
		// A separate IabHelper queries the inventory to see what the store holds after the app's
		// own flows.
		IabHelper store = new IabHelper(activity, "");
		store.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {}
		});
		return store.queryInventory(false, null).getPurchase(sku) != null;
	}

	@Test
	public void prepareAndPriceAnswerFromTheStore() throws Exception {
		PlayStore.list(COIN, "¥120");
		TestSupport.launch();
		NativeBridge.prepareIap(1);
		TestSupport.idle();
		assertEquals(Arrays.asList("onPrepared 1 true"), TestSupport.nativeLog());
		// Preparing shows no progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("¥120", NativeBridge.getPriceText(COIN));
		// An unlisted item gives an empty string, not null.
		assertEquals("", NativeBridge.getPriceText(MANAGED));
	}

	@Test
	public void prepareReportsFailedSetupThenPreparesWhenBillingIsBack() throws Exception {
		// Billing is unavailable at launch, so the first prepare reports false. After billing
		// returns, a later prepare succeeds and loads prices, so setup is tried again on prepare
		// rather than only at launch.
		PlayStore.setAvailable(false);
		PlayStore.list(COIN, "¥120");
		TestSupport.launch();
		assertEquals("", NativeBridge.getPriceText(COIN));
		NativeBridge.prepareIap(2);
		TestSupport.idle();
		PlayStore.setAvailable(true);
		NativeBridge.prepareIap(3);
		TestSupport.idle();
		assertEquals(Arrays.asList("onPrepared 2 false", "onPrepared 3 true"), TestSupport.nativeLog());
		assertFalse(progressShown());
		assertEquals("¥120", NativeBridge.getPriceText(COIN));
	}

	@Test
	public void purchaseConsumesUnmanagedItemsOnlyAndReportsEachOutcome() throws Exception {
		AppActivity activity = TestSupport.launch();
		NativeBridge.purchase(COIN, 4);
		TestSupport.idle();
		assertTrue(progressShown());
		storeAnswers(activity, Activity.RESULT_OK, COIN);
		assertFalse(progressShown());
		// The consumable was consumed after buying, so the store no longer reports it as owned;
		// the managed item below stays owned.
		assertFalse(owned(activity, COIN));

		NativeBridge.purchase(MANAGED, 5);
		TestSupport.idle();
		storeAnswers(activity, Activity.RESULT_OK, MANAGED);
		assertTrue(owned(activity, MANAGED));

		NativeBridge.purchase(COIN, 6);
		TestSupport.idle();
		// A cancelled store screen reports false for that request and still closes the progress
		// dialog.
		storeAnswers(activity, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("onPurchase " + COIN + " 4 true", "onPurchase " + MANAGED + " 5 true",
				"onPurchase " + COIN + " 6 false"), TestSupport.nativeLog());
		assertFalse(progressShown());
	}

	@Test
	public void noFlowStartsWhileAnotherRunsOrBeforeSetup() throws Exception {
		AppActivity activity = TestSupport.launch();
		NativeBridge.purchase(COIN, 1);
		TestSupport.idle();
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
		// The first flow is still open, so this purchase starts no second flow.
		NativeBridge.purchase(COIN, 2);
		TestSupport.idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertFalse(progressShown());

		// a result that billing does not take dismisses the progress dialog
		jp.co.welrovan.ProgressDialog.getInstance(activity).show();
		// 555 differs from the flow's 10001.
		shadowOf(activity).callOnActivityResult(555, Activity.RESULT_OK, null);
		assertFalse(progressShown());

		// An activity launched while billing is unavailable starts no flow and reports nothing,
		// not even a failed purchase.
		PlayStore.setAvailable(false);
		AppActivity notSetUp = TestSupport.launch();
		NativeBridge.purchase(COIN, 4);
		TestSupport.idle();
		assertNull(shadowOf(notSetUp).getNextStartedActivityForResult());
		assertTrue(TestSupport.nativeLog().isEmpty());
	}

	@Test
	public void restoreReportsOwnedManagedItemsAndAnInterruptedPurchaseOnce() throws Exception {
		TestSupport.launch();
		NativeBridge.restore(1);
		TestSupport.idle();
		assertEquals(Arrays.asList("onRestoreFinish 1"), TestSupport.nativeLog());

		NativeBridge.purchase(COIN, 2); // the store charges, the app is gone before the result
		TestSupport.idle();
		// Both items are owned before the relaunch, so restore 3 reports each as a purchase. The
		// interrupted COIN purchase appears only for restore 3, so it is consumed then, while the
		// managed item is reported again by restore 4.
		PlayStore.own(COIN);
		PlayStore.own(MANAGED);
		TestSupport.launch();
		NativeBridge.restore(3);
		NativeBridge.restore(4);
		TestSupport.idle();
		assertEquals(Arrays.asList("onRestoreFinish 1", "onPurchase " + MANAGED + " 3 true", "onPurchase " + COIN + " 3 true",
				"onRestoreFinish 3", "onPurchase " + MANAGED + " 4 true", "onRestoreFinish 4"), TestSupport.nativeLog());
	}
}
