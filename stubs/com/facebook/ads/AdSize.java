/* Stand-in for the Facebook Audience Network SDK: no ad server is reachable, so it answers as an offline SDK would. */
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
