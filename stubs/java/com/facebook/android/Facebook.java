/*
 * Stand-in for the old Facebook SDK (a sign-in service, not rebuilt). authorize starts the
 * Facebook login for result; authorizeCallback ends it: an "access_token" extra signs in, an
 * "error" extra is an error, anything else a cancel. dialog shows the feed's fields: "投稿" answers
 * with a post_id, "キャンセル" with an empty answer, cancelling the dialog cancels.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Facebook {
	public static final int DEFAULT_AUTH_ACTIVITY_CODE = 32665;
	public static final String LOGIN_ACTION = "com.facebook.katana.LOGIN";

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private DialogListener authorizeListener;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Checks only that a token is held, unlike the SDK, which also treats a session past its
	 * expiry time as invalid.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorizeListener = listener;
		activity.startActivityForResult(new Intent(LOGIN_ACTION).putExtra("client_id", appId)
				.putExtra("scope", TextUtils.join(",", permissions)), DEFAULT_AUTH_ACTIVITY_CODE);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTH_ACTIVITY_CODE || authorizeListener == null) return;
		DialogListener listener = authorizeListener;
		authorizeListener = null;
		String token = data == null ? null : data.getStringExtra("access_token");
		String error = data == null ? null : data.getStringExtra("error");
		if (resultCode == Activity.RESULT_OK && token != null) {
			accessToken = token;
			listener.onComplete(data.getExtras());
		} else if (error != null) {
			listener.onError(new DialogError(error, resultCode, null));
		} else {
			listener.onCancel();
		}
	}

	/**
	 * Builds a local view of the parameters, unlike the SDK, which shows a web dialog loading
	 * Facebook's page for the action.
	 */
	public void dialog(Context context, final String action, final Bundle parameters, final DialogListener listener) {
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String key : parameters.keySet()) {
			TextView field = new TextView(context);
			field.setText(key + ": " + parameters.getString(key));
			layout.addView(field);
		}
		Button post = new Button(context);
		post.setText("投稿");
		post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString("post_id", appId + "_" + Math.abs((action + parameters).hashCode()));
				dialog.dismiss();
				listener.onComplete(values);
			}
		});
		Button skip = new Button(context);
		skip.setText("キャンセル");
		skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				listener.onComplete(new Bundle());
			}
		});
		layout.addView(post);
		layout.addView(skip);
		dialog.setContentView(layout);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) { listener.onCancel(); }
		});
		dialog.show();
	}
}
