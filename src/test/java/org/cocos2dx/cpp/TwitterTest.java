/*
 * Robolectric tests post tweets through NativeBridge.postTwitter and follow them to a fresh
 * TwitterServer per test, which records the statuses and media sizes it receives. A test reads the
 * edit dialog and presses its buttons, then plays the sign-in screen the app started. It builds
 * TwitterSignInActivity from that intent, waits for the WebView's authorization URL, asks the
 * server for the callback URL and hands it to the WebView client. Completion shows as an
 * "onSNSResult 3 <request>" line in the native log, awaited with waitFor since it arrives after
 * background work.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import jp.co.welrovan.collecthamster.R;
import jp.co.welrovan.sns.TwitterSignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.twitter.TwitterServer;

/** Twitter post: dialog, sign-in through the authorization page, tweet with its image. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	private TwitterServer server;

	/**
	 * Five bytes, so a tweet carrying this image shows on the server as media size 5.
	 */
	private File image;

	@Before
	public void startServer() throws Exception {
		image = File.createTempFile("shot", ".png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] {1, 2, 3, 4, 5});
		}
		server = new TwitterServer();
		server.pointTwitter4j();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the looper so the dialog this call shows is the latest one.
	 */
	private static Dialog post(String text, String image, int req) {
		NativeBridge.postTwitter(text, image, req);
		TestSupport.idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Signs in on the sign-in screen that the activity started, as the user would. */
	private Activity signIn(Intent started, boolean allow) throws Exception {
		final Activity signIn = Robolectric.buildActivity(TwitterSignInActivity.class, started).setup().get();
		// The sign-in screen's WebView is taken to be its content's first child.
		final WebView web = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String callback = server.authorize(shadowOf(web).getLastLoadedUrl());
		if (!allow) callback = callback.substring(0, callback.indexOf('?')) + "?denied=1";
		// The client must take over the callback itself and return true.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		TestSupport.waitFor(signIn::isFinishing);
		return signIn;
	}

	@Test
	public void firstTweetSignsInThenPostsTextAndImage() throws Exception {
		AppActivity activity = TestSupport.launch();
		Dialog dialog = post("hello", image.getPath(), 9);
		assertEquals(activity.getString(R.string.twitter_message_dlg), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		ImageView preview = dialog.findViewById(R.id.iconImage);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals(50, preview.getLayoutParams().width);
		EditText edit = dialog.findViewById(R.id.editText);
		assertEquals("hello", edit.getText().toString());

		// An empty text is refused, so OK leaves the dialog open.
		edit.setText("");
		dialog.findViewById(R.id.btnOK).performClick();
		assertTrue(dialog.isShowing());
		edit.setText("ハムスター #1");
		dialog.findViewById(R.id.btnOK).performClick();
		assertFalse(dialog.isShowing());

		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity signIn = signIn(started, true);
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		// The sign-in result is delivered by hand, with no data, because Robolectric does not pass
		// results between activities built separately.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> TestSupport.nativeLog().contains("onSNSResult 3 9"));
		assertEquals(Arrays.asList("ハムスター #1"), server.statuses());
		assertEquals(Arrays.asList(5), server.mediaSizes());

		// a new session tweets at once with the stored token
		TestSupport.launch();
		post("again", image.getPath(), 10).findViewById(R.id.btnOK).performClick();
		TestSupport.waitFor(() -> TestSupport.nativeLog().contains("onSNSResult 3 10"));
		assertEquals(Arrays.asList("ハムスター #1", "again"), server.statuses());

		server.stop();
		// With the server stopped the tweet fails: an entry appears under the Twitter log tag and
		// no success line is reported for request 11.
		post("lost", image.getPath(), 11).findViewById(R.id.btnOK).performClick();
		TestSupport.waitFor(() -> !TestSupport.log("Twitter").isEmpty());
		assertFalse(TestSupport.nativeLog().contains("onSNSResult 3 11"));
	}

	@Test
	public void deniedSignInPostsNothingAndCloseDismisses() throws Exception {
		AppActivity activity = TestSupport.launch();
		// No token is stored in this test, so OK starts the sign-in, which is then denied.
		post("hello", image.getPath(), 1).findViewById(R.id.btnOK).performClick();
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn(started, false)).getResultCode());

		Dialog dialog = post("hello", image.getPath(), 2);
		// Close dismisses the dialog without starting a sign-in, and nothing is posted.
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(server.statuses().isEmpty());
	}
}
