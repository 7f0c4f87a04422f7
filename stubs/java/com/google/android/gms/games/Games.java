/*
 * Stand-in for Google Play games' Games API (a game service, not rebuilt): the screens' intents,
 * and score and achievement calls logged under the tag "Games"; each needs a connected client.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	private static void call(GoogleApiClient client, String line) {
		if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
		Log.i("Games", line);
	}

	public static class LeaderboardsApi {
		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			call(client, "getAllLeaderboardsIntent");
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			call(client, "submitScore " + leaderboardId + " " + score);
		}
	}

	public static class AchievementsApi {
		public Intent getAchievementsIntent(GoogleApiClient client) {
			call(client, "getAchievementsIntent");
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public void unlock(GoogleApiClient client, String id) {
			call(client, "unlock " + id);
		}

		public void setSteps(GoogleApiClient client, String id, int numSteps) {
			call(client, "setSteps " + id + " " + numSteps);
		}
	}
}
