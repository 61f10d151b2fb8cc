package com.facebook.ads.internal.util;

import android.os.Build;

public class g {

	/**
	 * True on Android 2.3 (API 9) and later.
	 */
	public static boolean a() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
