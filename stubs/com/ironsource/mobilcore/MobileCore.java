/* Stand-in for the MobileCore ad SDK: no ad server is reachable, so no interstitial is ever ready. */
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum LOG_TYPE {
	}

	public enum AD_UNITS {
		INTERSTITIAL, DIRECT_TO_MARKET, NATIVE_ADS
	}

	public enum AD_UNIT_SHOW_TRIGGER {
		APP_EXIT, BUTTON_CLICK
	}

	public static void init(Activity activity, String developerHash, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static boolean isInterstitialReady() {
		return false;
	}

	/** No interstitial is ever ready, so there is nothing to show. */
	public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, CallbackResponse callback) {
	}
}
