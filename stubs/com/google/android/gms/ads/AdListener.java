/* Stand-in for the Google Mobile Ads SDK: no ad server is reachable, so nothing ever loads. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
