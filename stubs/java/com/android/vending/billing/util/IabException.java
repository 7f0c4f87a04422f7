/* Stand-in for Google Play billing's IabException. */
package com.android.vending.billing.util;

public class IabException extends Exception {
	private final IabResult result;

	public IabException(int response, String message) {
		super(message);
		result = new IabResult(response, message);
	}

	public IabResult getResult() {
		return result;
	}
}
