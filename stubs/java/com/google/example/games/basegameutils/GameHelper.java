/*
 * Stand-in for Google Play games' GameHelper (a sign-in service, not rebuilt). A user sign-in
 * starts the account screen for result; only its RESULT_OK signs in. Once signed in, each onStart
 * connects the client again and each onStop disconnects it.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;
	public static final int RC_SIGN_IN = 9001;
	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	private final Activity activity;
	private final GoogleApiClient client = new GoogleApiClient();
	private boolean signedInBefore;

	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void onStart(Activity activity) {
		if (signedInBefore) client.connect();
	}

	public void onStop() {
		client.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
			signedInBefore = true;
			client.connect();
		}
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}
}
