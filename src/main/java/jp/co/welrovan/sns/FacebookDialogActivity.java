/*
 * Shows a Facebook feed-post dialog and closes itself once the dialog ends. onCreate logs in with
 * publish_actions permission when no valid session exists, and then PostDialog builds the feed
 * parameters from intent extras, falling back to string resources. Every login or post outcome
 * ends in finish, with a toast on failure or success. onActivityResult forwards to
 * authorizeCallback so that the login started by authorize can complete.
 */
package jp.co.welrovan.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import jp.co.welrovan.collecthamster.R;

public class FacebookDialogActivity extends Activity {
	private Facebook	facebook = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebook = new Facebook(getString(R.string.facebook_app_id));
		// With a valid session the login step is skipped and the post dialog opens at once.
		if (facebook.isSessionValid() == false) {
			facebook.authorize(this,new String[]{"publish_actions"},new Facebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					PostDialog();
				}
				
				@Override
				public void onFacebookError(FacebookError e) {
					Toast("ログイン失敗");
					finish();
				}
				
				@Override
				public void onError(DialogError e) {
					Toast("ログイン失敗");
					finish();
				}
				
				@Override
				public void onCancel() {
					// A cancelled login closes the activity without a toast.
					finish();
				}
			});
		}
		else {
			PostDialog();
		}
	}
	
	/**
	 * The "caption", "description" and "link" extras fall back to resources when null or empty;
	 * for example, an empty "caption" extra yields facebook_feed_caption. The name and picture
	 * always come from resources.
	 */
	public void PostDialog() {
	    String app_name = getString(R.string.facebook_feed_name);
	    String caption = getIntent().getStringExtra("caption");
	    if (caption == null || caption.length() == 0) {
	    	caption = getString(R.string.facebook_feed_caption);
	    }
	    String description = getIntent().getStringExtra("description");
	    if (description == null || description.length() == 0) {
	    	description = getString(R.string.facebook_feed_description);
	    }
	    String picture_url = getString(R.string.facebook_feed_picture);
	    String link_url = getIntent().getStringExtra("link");
	    if (link_url == null || link_url.length() == 0) {
	    	link_url = getString(R.string.facebook_feed_link);
	    }

	    Bundle params = new Bundle();
	    params.putString("name", app_name);
	    params.putString("caption", caption);
	    params.putString("description", description);
	    params.putString("picture", picture_url);
	    params.putString("link", link_url);

	    facebook.dialog(this, "feed", params,
	        new Facebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					// A completed dialog with a null or empty result bundle is treated as a failed
					// post.
					if (values != null && !values.isEmpty()) {
						Toast("投稿に成功しました");
						finish();
					}
					else {
						Toast("投稿に失敗しました");
						finish();
					}
				}
				
				@Override
				public void onFacebookError(FacebookError e) {
					Toast("投稿に失敗しました");
					finish();
				}
				
				@Override
				public void onError(DialogError e) {
					Toast("投稿に失敗しました");
					finish();
				}
				
				@Override
				public void onCancel() {
					// A cancelled post closes the activity without a toast.
					finish();
				}
	        });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * Shows msg as a long toast on this activity.
	 */
	private void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
