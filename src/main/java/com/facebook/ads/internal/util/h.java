package com.facebook.ads.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.ads.internal.e;

public class h {

	/**
	 * The user agent's first part: the platform's http.agent with the app's package and version
	 * name.
	 */
	public static String a(final Context context, final e config) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the package's own info is always there
		}
		return System.getProperty("http.agent") + " [" + context.getPackageName() + "/" + versionName + "]";
	}
}
