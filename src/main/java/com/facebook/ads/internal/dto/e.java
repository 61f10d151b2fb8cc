package com.facebook.ads.internal.dto;

import android.os.Build;

import com.Valtarel.stck.BuildConfig;

/**
 * Versions for the user agent: the app's build (AB), its version (AV) and the platform's (BV).
 */
public class e {

	public static final String appBuild = String.valueOf(BuildConfig.VERSION_CODE);

	public static final String appVersion = BuildConfig.VERSION_NAME;

	public static final String osVersion = Build.VERSION.RELEASE;
}
