/* Stand-in for Google Play billing's IabResult: a response code and its message. */
package com.android.vending.billing.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Returns the message exactly as given, unlike the library's IabResult, which appends the
	 * response's description.
	 */
	public String getMessage() {
		return message;
	}
}
