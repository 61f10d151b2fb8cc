/* Stand-in for the MobileCore ad SDK: no ad server is reachable, so no interstitial is ever ready. */
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {
	}

	void onConfirmation(TYPE type);
}
