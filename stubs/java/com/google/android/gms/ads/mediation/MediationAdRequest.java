/* Stand-in for AdMob's mediation request (custom events get it from AdMob). */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
