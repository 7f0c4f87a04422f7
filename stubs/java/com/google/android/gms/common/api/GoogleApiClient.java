/* Stand-in for Google Play services' API client: connected or not. */
package com.google.android.gms.common.api;

public class GoogleApiClient {
	private boolean connected;

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
