/*
 * Tests the remaining bridge services and helpers one behaviour at a time. They cover local
 * notifications through alarm, receiver and service; push setup; analytics through Core;
 * game-services sign-in and screens; the tablet check; the loading-scene switch and cleanup on
 * destroy; application meta-data; CoreManager's front context; and FileUtil. Most tests launch
 * AppActivity first, and some use the Robolectric application alone.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import jp.co.welrovan.ProgressDialog;
import jp.co.welrovan.collecthamster.R;
import jp.co.welrovan.core.Core;
import jp.co.welrovan.service.GameReceiver;
import jp.co.welrovan.service.LocalNotificationService;
import jp.co.welrovan.sns.MetaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Notification, push, analytics, game services, tablet, loading scene and the helpers. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * The Robolectric application, whose shadow is used to read started services, registered
	 * receivers and package meta-data.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void localNotificationAlarmFiresTheServiceThatNotifies() throws Exception {
		TestSupport.launch();
		NativeBridge.localNotify("first", 100);
		NativeBridge.localNotify("ハムスターが待っています", 200);
		TestSupport.idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Two requests leave one alarm: the second replaces the first, so only its text and delay
		// remain.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The bridge's 200 becomes 200000 here, so the delay is taken as seconds and converted to
		// milliseconds.
		assertEquals(200000, alarm.getTriggerAtMs());

		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// A boot broadcast starts no service; only the alarm's own intent does.
		new GameReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
		new GameReceiver().onReceive(app, fired);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LocalNotificationService.class.getName(), service.getComponent().getClassName());
		// handleIntent runs the service's work at once, so the notification can be read on the
		// next line.
		Robolectric.buildIntentService(LocalNotificationService.class, service).create().handleIntent();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("ハムスターが待っています", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		// The flags equal FLAG_AUTO_CANCEL alone, and the tap intent carries only CLEAR_TOP.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
	}

	@Test
	public void pushProcessesIntentsOnlyAfterInit() throws Exception {
		TestSupport.launch();
		TestSupport.controller.pause().resume();
		// Resuming before initFello sends nothing to the push SDK.
		assertTrue(TestSupport.log("Konect").isEmpty());
		NativeBridge.initFello();
		TestSupport.idle();
		// newIntent changes the intent that is processed, so the later entry names
		// from.notification rather than ACTION_MAIN again.
		TestSupport.controller.newIntent(new Intent("from.notification")).pause().resume();
		assertEquals(Arrays.asList("setupNotifications", "processIntent " + Intent.ACTION_MAIN, "processIntent from.notification"),
				TestSupport.log("Konect"));
		assertEquals(1, TestSupport.log("notification").size());
	}

	@Test
	public void analyticsHitsGoThroughCore() {
		NativeBridge.sendEvent("c", "a", "l");
		NativeBridge.sendEvent("c", "a", "l", 5);
		NativeBridge.sendScreen("title");
		NativeBridge.sendEvent("shop", "c", "a", "l", 6);
		// Only the screen hit and the event sent with a screen carry &cd, so events sent before
		// sendScreen have none. &ev appears only when a value is given.
		assertEquals(Arrays.asList("{&ea=a, &ec=c, &el=l, &t=event, &tid=UA-00000000-1}",
				"{&ea=a, &ec=c, &el=l, &ev=5, &t=event, &tid=UA-00000000-1}",
				"{&cd=title, &t=screenview, &tid=UA-00000000-1}",
				"{&cd=shop, &ea=a, &ec=c, &el=l, &ev=6, &t=event, &tid=UA-00000000-1}"), TestSupport.log("GoogleAnalytics"));
	}

	@Test
	public void gameServicesSignInFirstThenOpenScreensAndSubmit() throws Exception {
		AppActivity activity = TestSupport.launch();
		assertFalse(NativeBridge.isGameKitSignIn());
		// Before sign-in, these calls start only the sign-in flow and reach no Games API. The
		// RESULT_OK answer then marks the player as signed in.
		NativeBridge.showLeaderBoards();
		NativeBridge.uploadScore("board", 12.7);
		TestSupport.idle();
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertTrue(TestSupport.log("Games").isEmpty());
		shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_OK, null);
		assertTrue(NativeBridge.isGameKitSignIn());

		NativeBridge.showLeaderBoards();
		NativeBridge.showAchievement();
		NativeBridge.uploadScore("board", 12.7);
		NativeBridge.achieve("first", 100);
		NativeBridge.achieve("half", 42.9);
		TestSupport.idle();
		assertEquals(20001, shadowOf(activity).getNextStartedActivityForResult().requestCode); // the latest first
		assertEquals(20002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// 12.7 is submitted as 12 and 42.9 becomes 42 steps, so fractions are dropped. An
		// achievement at 100 is unlocked instead of stepped.
		assertEquals(Arrays.asList("getAllLeaderboardsIntent", "getAchievementsIntent", "submitScore board 12",
				"unlock first", "setSteps half 42"), TestSupport.log("Games"));

		// Stop reports signed out and start reports signed in again. gameKitSignIn then starts an
		// intent with the same action as the first sign-in.
		TestSupport.controller.pause().stop();
		assertFalse(NativeBridge.isGameKitSignIn());
		TestSupport.controller.start();
		assertTrue(NativeBridge.isGameKitSignIn());
		NativeBridge.gameKitSignIn();
		TestSupport.idle();
		assertEquals(signIn.getAction(), shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletFromSmallestWidth600() throws Exception {
		TestSupport.launch();
		assertTrue(NativeBridge.isTablet());
	}

	@Test
	public void phoneIsNoTablet() throws Exception {
		TestSupport.launch();
		assertFalse(NativeBridge.isTablet());
	}

	@Test
	public void homeOrScreenOffChangesTheLoadingSceneOnceAndDestroyCleansUp() throws Exception {
		AppActivity activity = TestSupport.launch();
		// Each broadcast leads to exactly one changeLodingScene, however many pause and resume
		// pairs follow it.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		TestSupport.idle();
		TestSupport.controller.pause().resume().pause().resume();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestSupport.idle();
		TestSupport.controller.pause().resume();
		assertEquals(Arrays.asList("changeLodingScene", "changeLodingScene"), TestSupport.nativeLog());

		ProgressDialog.getInstance(activity).show();
		// Destroy dismisses the shared progress dialog and unregisters every receiver.
		// getPriceText still answers with an empty string afterwards.
		TestSupport.controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		assertEquals("", NativeBridge.getPriceText("jp.co.welrovan.collecthamster.coin_100"));
	}

	@Test
	public void metaUtilReadsApplicationMetaData() {
		// Without a meta-data bundle, the int lookup gives -1 and the boolean gives false. Once a
		// bundle exists, a missing int gives 0 and a missing string null, so -1 only marks an
		// absent bundle.
		assertEquals(-1, MetaUtil.getIntFromApplicationMeta(app, "count"));
		assertFalse(MetaUtil.getBooleanFromApplicationMeta(app, "flag"));
		Bundle meta = new Bundle();
		meta.putBoolean("flag", true);
		meta.putInt("count", 3);
		meta.putString("name", "hamster");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		assertTrue(MetaUtil.getBooleanFromApplicationMeta(app, "flag"));
		assertEquals(3, MetaUtil.getIntFromApplicationMeta(app, "count"));
		assertEquals(0, MetaUtil.getIntFromApplicationMeta(app, "missing"));
		assertEquals("hamster", MetaUtil.getStringFromApplicationMeta(app, "name"));
		assertNull(MetaUtil.getStringFromApplicationMeta(app, "missing"));
	}

	@Test
	public void coreManagerTracksTheFrontContext() throws Exception {
		AppActivity activity = TestSupport.launch();
		Core core = Core.getInstance();
		// The front context is the one locked last, and the front activity is the Activity locked
		// last. Unlocking the activity clears only the activity.
		core.lock(activity);
		core.lock(app);
		assertSame(app, core.getFrontContext());
		assertSame(activity, core.getFrontActivity());
		core.unlock(activity);
		assertNull(core.getFrontActivity());
		assertSame(app, core.getFrontContext());
	}

	@Test
	public void fileUtilCopiesAndScansOnlyWithAContext() throws Exception {
		File dir = new File(app.getCacheDir(), "a/b");
		// mkdirs creates the missing parents a and b, and copy writes the same three bytes.
		FileUtil.mkdirs(dir.getPath());
		assertTrue(dir.isDirectory());
		File src = new File(dir, "src.png");
		Files.write(src.toPath(), new byte[] {1, 2, 3});
		File dest = new File(dir, "dest.png");
		FileUtil.copy(src.getPath(), dest.getPath());
		assertEquals(3, dest.length());
		assertTrue(FileUtil.getExternalStorageDirectory().endsWith("Pictures"));

		// With no context set, updateGallery scans nothing. After setContext, the path is handed
		// to the media scanner.
		FileUtil.setContext(null);
		FileUtil.updateGallery(dest.getPath());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		FileUtil.setContext(TestSupport.launch());
		FileUtil.updateGallery(dest.getPath());
		assertEquals(Collections.singleton(dest.getPath()), ShadowMediaScannerConnection.getSavedPaths());
	}
}
