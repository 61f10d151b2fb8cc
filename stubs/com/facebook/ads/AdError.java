/* Stand-in for the Facebook Audience Network SDK: no ad server is reachable, so it answers as an offline SDK would. */
package com.facebook.ads;

public class AdError {

	public static final AdError NETWORK_ERROR = new AdError();
}
