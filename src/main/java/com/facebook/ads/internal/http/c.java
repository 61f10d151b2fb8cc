package com.facebook.ads.internal.http;

/**
 * The answer to one request: its status and body, or the exception that ended it.
 */
public interface c {

	void a(int statusCode, String body);

	void a(Exception exception);
}
