/* Stand-in for the Google Mobile Ads SDK: no ad server is reachable, so nothing ever loads. */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
