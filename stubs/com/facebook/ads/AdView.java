/* Stand-in for the Facebook Audience Network SDK: no ad server is reachable, so it answers as an offline SDK would. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Offline: the listener hears onError on the main looper, as a failed request reports. */
	public void loadAd() {
		InterstitialAd.reportError(listener, this);
	}
}
