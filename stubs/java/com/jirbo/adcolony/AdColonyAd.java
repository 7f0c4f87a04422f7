/* Stand-in for the AdColony SDK's ad: whether it was shown. */
package com.jirbo.adcolony;

public class AdColonyAd {
	boolean shown;

	public boolean shown() {
		return shown;
	}
}
