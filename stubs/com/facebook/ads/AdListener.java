/* Stand-in for the Facebook Audience Network SDK: no ad server is reachable, so it answers as an offline SDK would. */
package com.facebook.ads;

public interface AdListener {

	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
