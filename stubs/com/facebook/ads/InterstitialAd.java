/* Stand-in for the Facebook Audience Network SDK: no ad server is reachable, so it answers as an offline SDK would. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Offline: the listener hears onError on the main looper and no ad is ever loaded. */
	public void loadAd() {
		reportError(listener, this);
	}

	public boolean isAdLoaded() {
		return false;
	}

	/** Nothing is loaded, so there is nothing to show. */
	public boolean show() {
		return false;
	}

	static void reportError(final AdListener listener, final Ad ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(ad, AdError.NETWORK_ERROR);
			}
		});
	}
}
