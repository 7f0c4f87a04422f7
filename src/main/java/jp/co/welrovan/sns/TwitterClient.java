/*
 * Posts a status through twitter4j in three steps. newClient builds a client from the token pair
 * kept in the "twitter" preferences, or starts the sign-in screen for a result when there is none.
 * writeAccessToken moves the token that screen left in the static signedInToken into those
 * preferences. commit sends the text and the optional image on a worker thread. commit uses the
 * client from the last successful newClient, so newClient must have returned true before commit is
 * called.
 */
package jp.co.welrovan.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.welrovan.Util;
import jp.co.welrovan.collecthamster.R;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts a tweet (with an optional image) for the signed-in user. The access token is kept in
 * preferences; without one, newClient starts TwitterSignInActivity for REQUEST_SIGN_IN.
 */
public class TwitterClient {
	public interface TwitterListener {
		public void onTweetSuccess();
		public void onTweetFailure(TwitterException e);
	}

	/**
	 * The caller's onActivityResult matches this code to know the sign-in screen has returned.
	 */
	public static final int REQUEST_SIGN_IN = 33101;

	private static final String PREF_NAME = "twitter";
	private static final String PREF_TOKEN = "access_token";
	private static final String PREF_TOKEN_SECRET = "access_token_secret";

	/**
	 * Set by TwitterSignInActivity when the sign-in succeeded, stored by writeAccessToken.
	 */
	static AccessToken signedInToken;

	private final TwitterListener listener;
	/**
	 * Set only by newClient and read by commit.
	 */
	private Twitter twitter;
	private String text;
	private String image;

	public TwitterClient(Activity activity, TwitterListener listener) {
		this.listener = listener;
	}

	/**
	 * Package-private so the sign-in activity builds its clients from the same consumer key and
	 * secret resources.
	 */
	static TwitterFactory createFactory(Context context) {
		return new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
				.setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
				.build());
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * An asset path or a file path; null posts the text alone.
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The signed-in client, or null before newClient succeeded.
	 */
	public Twitter getInstance() {
		return twitter;
	}

	/**
	 * Makes the client from the stored access token. Without one, the sign-in screen is started
	 * and false is returned.
	 */
	public boolean newClient(Activity activity) {
		SharedPreferences pref = Util.getSharedPreferences(PREF_NAME);
		String token = pref.getString(PREF_TOKEN, null);
		String tokenSecret = pref.getString(PREF_TOKEN_SECRET, null);
		// Both halves must be stored. If either is missing, the user has to sign in, and false
		// tells the caller to wait for the REQUEST_SIGN_IN result.
		if (token == null || tokenSecret == null) {
			activity.startActivityForResult(new Intent(activity, TwitterSignInActivity.class), REQUEST_SIGN_IN);
			return false;
		}
		twitter = createFactory(activity).getInstance(new AccessToken(token, tokenSecret));
		return true;
	}

	/**
	 * Stores the access token that the sign-in screen obtained.
	 */
	public void writeAccessToken(Activity activity) {
		// Null when no sign-in succeeded or the token was already written. Clearing it after the
		// write means a second call writes nothing.
		if (signedInToken != null) {
			Util.getSharedPreferences(PREF_NAME).edit()
					.putString(PREF_TOKEN, signedInToken.getToken())
					.putString(PREF_TOKEN_SECRET, signedInToken.getTokenSecret())
					.commit();
			signedInToken = null;
		}
	}

	/**
	 * Posts off the UI thread and reports to the listener on it.
	 */
	public void commit(final Activity activity) {
		// Copied into finals so the worker uses the client and update built now, even if setText,
		// setImage or newClient run again before it starts.
		final Twitter client = twitter;
		final StatusUpdate update = new StatusUpdate(text);
		if (image != null) {
			InputStream is;
			// The image is first opened as an asset path. If that fails, it is tried as a file
			// path, and if both fail the status is posted without media.
			try {
				is = activity.getAssets().open(image);
			} catch (IOException e) {
				try {
					is = new FileInputStream(image);
				} catch (IOException e2) {
					is = null;
				}
			}
			// The media name is the part after the last slash: "shots/img.png" gives "img.png".
			// With no slash, lastIndexOf returns -1 and the whole path is kept.
			if (is != null) update.media(image.substring(image.lastIndexOf('/') + 1), is);
		}
		new Thread(new Runnable() {
			public void run() {
				// Only TwitterException is caught. Both listener calls are posted to the UI
				// thread, so the listener may touch views.
				try {
					client.updateStatus(update);
					activity.runOnUiThread(new Runnable() {
						public void run() { listener.onTweetSuccess(); }
					});
				} catch (final TwitterException e) {
					activity.runOnUiThread(new Runnable() {
						public void run() { listener.onTweetFailure(e); }
					});
				}
			}
		}).start();
	}
}
