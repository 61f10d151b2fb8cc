package com.facebook.ads.internal;

/**
 * The settings that the http client's caller hands in.
 */
public class e {
}
