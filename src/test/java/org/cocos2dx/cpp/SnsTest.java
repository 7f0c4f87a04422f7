/*
 * Robolectric tests drive the game's share, review and URL calls through NativeBridge on a
 * launched AppActivity. Each test calls NativeBridge and runs the main looper. It then checks the
 * next started intent, the newest dialog or toast, and the lines logged under the NativeBridge
 * tag, where an outcome reads "onSNSResult <kind> <request>" or "onReviewResult <request>".
 * install makes LINE or Instagram appear installed partway through a test, so one test covers the
 * install prompt and then the share. The Facebook feed screen is built directly, and the stub
 * Facebook SDK answers its login and dialog.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.welrovan.collecthamster.R;
import jp.co.welrovan.sns.FacebookDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Facebook, LINE, Instagram, review and open URL. */
@RunWith(RobolectricTestRunner.class)
public class SnsTest {
	/**
	 * Adds the package to Robolectric's package manager, so from then on the code under test finds
	 * that app installed.
	 */
	private static void install(Activity activity, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Runs the main looper after the click, so whatever the click posted has happened before the
	 * caller asserts.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		TestSupport.idle();
	}

	/**
	 * Consumes the next started activity; if none was started, getData on null throws
	 * NullPointerException.
	 */
	private static Uri opened(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getData();
	}

	@Test
	public void facebookOpensTheSiteAndReports() throws Exception {
		AppActivity activity = TestSupport.launch();
		NativeBridge.postFaceBook("text", null, 11);
		TestSupport.idle();
		assertEquals("https://www.facebook.com", opened(activity).toString());
		assertEquals(Arrays.asList("onSNSResult 1 11"), TestSupport.nativeLog());
	}

	/** Starts the feed screen, answers the Facebook login, then the feed dialog's button (or cancel). */
	private static Activity feed(Intent loginResult, String feedButton) {
		// An empty description is sent, and the checks below expect the feed to show the
		// facebook_feed_description resource instead: "" turns into "description: " followed by
		// that string.
		Intent start = new Intent().putExtra("caption", "my caption").putExtra("description", "");
		Activity screen = Robolectric.buildActivity(FacebookDialogActivity.class, start).setup().get();
		Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A null loginResult becomes RESULT_CANCELED with no data, which the stub takes as a
		// cancel. Otherwise it is RESULT_OK with the given extras, where access_token signs in and
		// error counts as an error.
		shadowOf(screen).receiveResult(login, loginResult == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, loginResult);
		// After a failed or cancelled login the screen finishes without a feed, so there is no
		// dialog to read.
		if (screen.isFinishing()) return screen;
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The stub dialog's root is one vertical layout holding a TextView per feed parameter and
		// then the 投稿 and キャンセル buttons. Buttons are TextViews too, so every child reads as text.
		ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < fields.getChildCount(); i++) texts.add(((TextView) fields.getChildAt(i)).getText().toString());
		assertTrue(texts.contains("caption: my caption"));
		assertTrue(texts.contains("description: " + screen.getString(R.string.facebook_feed_description)));
		assertTrue(texts.contains("link: " + screen.getString(R.string.facebook_feed_link)));
		// A null feedButton cancels the dialog; otherwise the child whose text equals feedButton
		// gets the click.
		if (feedButton == null) dialog.cancel();
		else for (int i = 0; i < fields.getChildCount(); i++) if (texts.get(i).equals(feedButton)) fields.getChildAt(i).performClick();
		TestSupport.idle();
		return screen;
	}

	@Test
	public void facebookFeedScreenLogsInPostsAndFinishesOnEveryOutcome() {
		Intent token = new Intent().putExtra("access_token", "token");
		// Each case is a feed button and the toast it should leave. 投稿 toasts success, キャンセル
		// completes with an empty answer that the screen reports as failure, and cancelling the
		// dialog leaves no toast.
		String[][] cases = {{"投稿", "投稿に成功しました"}, {"キャンセル", "投稿に失敗しました"}, {null, null}};
		for (String[] c : cases) {
			ShadowToast.reset();
			assertTrue(feed(token, c[0]).isFinishing());
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		assertTrue(feed(null, null).isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(feed(new Intent().putExtra("error", "denied"), null).isFinishing());
		assertEquals("ログイン失敗", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lineSendsTheEditedEncodedTextOrOffersTheInstall() throws Exception {
		AppActivity activity = TestSupport.launch();
		NativeBridge.postLine("a b&c", 12);
		TestSupport.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.line_message_dlg), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.btnOK).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.line_download_dlmess), shadowOf(prompt).getMessage().toString());
		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.line_download_url), opened(activity).toString());

		install(activity, "jp.naver.line.android");
		NativeBridge.postLine("a b&c", 12);
		TestSupport.idle();
		Dialog edited = ShadowDialog.getLatestDialog();
		((TextView) edited.findViewById(R.id.editText)).setText("x y&z");
		edited.findViewById(R.id.btnOK).performClick();
		assertEquals("line://msg/text/x%20y%26z", opened(activity).toString());
		// Only one line for two posts, because the attempt without LINE reported nothing.
		assertEquals(Arrays.asList("onSNSResult 2 12"), TestSupport.nativeLog());
	}

	@Test
	public void instagramGetsACopyOfTheFileOrOffersTheInstall() throws Exception {
		AppActivity activity = TestSupport.launch();
		File source = File.createTempFile("shot", ".png");
		Files.write(source.toPath(), new byte[] {9, 8, 7});
		NativeBridge.postInstagram(source.getPath(), false, false, 13);
		TestSupport.idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.instagram_download_dlmess), shadowOf(prompt).getMessage().toString());
		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.instagram_download_url), opened(activity).toString());

		install(activity, "com.instagram.android");
		NativeBridge.postInstagram(source.getPath(), false, true, 13);
		TestSupport.idle();
		Intent share = shadowOf(activity).getNextStartedActivity();
		// The copy goes to <external storage>/<package name>/instagram.png, and the share's stream
		// points at that copy, not at the temporary source.
		File copy = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/instagram.png");
		assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(copy.toPath()));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.instagram.android", share.getPackage());
		// With this second call's arguments the share is typed video/mp4, although the file is a
		// png.
		assertEquals("video/mp4", share.getType());
		assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(Arrays.asList("onSNSResult 4 13"), TestSupport.nativeLog());
	}

	@Test
	public void reviewOpensTheStoreOnlyWhenAccepted() throws Exception {
		AppActivity activity = TestSupport.launch();
		NativeBridge.review(14);
		TestSupport.idle();
		// The neutral button starts nothing and, as the log check below shows, reports nothing for
		// request 14.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertNull(shadowOf(activity).getNextStartedActivity());
		NativeBridge.review(15);
		TestSupport.idle();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.app_link), opened(activity).toString());
		assertEquals(Arrays.asList("onReviewResult 15"), TestSupport.nativeLog());

		NativeBridge.launchUrl("https://example.com/news");
		TestSupport.idle();
		assertEquals("https://example.com/news", opened(activity).toString());
	}
}
