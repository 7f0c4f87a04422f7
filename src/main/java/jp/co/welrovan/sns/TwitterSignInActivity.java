/*
 * Runs OAuth sign-in inside a WebView. A worker thread fetches a request token for the callback
 * URL and loads its authorization page. The WebView client catches the redirect to that callback
 * and reads oauth_verifier. A second worker exchanges the verifier for the access token and leaves
 * it in TwitterClient.signedInToken. Network calls stay off the UI thread, and every path ends in
 * finishSignIn, which sets the result and finishes on the UI thread.
 */
package jp.co.welrovan.sns;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.welrovan.collecthamster.R;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in: gets a request token, shows the authorization page and catches the callback
 * URL's verifier, then exchanges it for the access token (handed to TwitterClient) and returns
 * RESULT_OK. A denied or failed sign-in returns RESULT_CANCELED.
 */
public class TwitterSignInActivity extends Activity {
	private Twitter twitter;
	private RequestToken requestToken;
	private String callbackUrl;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackUrl = getString(R.string.twitter_callback_url);
		twitter = TwitterClient.createFactory(this).getInstance();

		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other pages load normally in the WebView; the callback URL is never loaded, only
				// parsed.
				if (!url.startsWith(callbackUrl)) return false;
				requestAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
				return true;
			}
		});
		setContentView(webView);

		new Thread(new Runnable() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(callbackUrl);
					runOnUiThread(new Runnable() {
						public void run() { webView.loadUrl(requestToken.getAuthorizationURL()); }
					});
				} catch (TwitterException e) {
					finishSignIn(RESULT_CANCELED, e);
				}
			}
		}).start();
	}

	private void requestAccessToken(final String verifier) {
		// A callback without oauth_verifier cancels without any network call.
		if (verifier == null) {
			finishSignIn(RESULT_CANCELED, null);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					TwitterClient.signedInToken = twitter.getOAuthAccessToken(requestToken, verifier);
					finishSignIn(RESULT_OK, null);
				} catch (TwitterException e) {
					finishSignIn(RESULT_CANCELED, e);
				}
			}
		}).start();
	}

	private void finishSignIn(final int resultCode, TwitterException e) {
		// Concatenating with "" turns a null message into the text "null", so Log.e always
		// receives a string.
		if (e != null) Log.e("Twitter", "" + e.getMessage());
		runOnUiThread(new Runnable() {
			public void run() {
				// Posted to the UI thread because finishSignIn is called from the worker threads.
				setResult(resultCode);
				finish();
			}
		});
	}
}
