/*
 * Executes one prepared request on a pool thread. It hands the callback either the status code
 * with the whole body read as a string, or the IOException.
 */
package com.facebook.ads.internal.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Runs one request on the client's pool and hands the answer to the callback, unless the request
 * was cancelled meanwhile.
 */
class b implements Runnable {

	private final AbstractHttpClient client;

	private final HttpContext context;

	private final HttpUriRequest request;

	private final c callback;

	b(final AbstractHttpClient client, final HttpContext context, final HttpUriRequest request, final c callback) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			HttpResponse response = client.execute(request, context);
			// The body is null when the response has no entity, and the callback then gets the
			// status alone.
			String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity()) : null;
			// Only the interrupt flag signals cancellation, so an interrupt that arrives after
			// this check still lets the answer through.
			if (!Thread.currentThread().isInterrupted()) {
				callback.a(response.getStatusLine().getStatusCode(), body);
			}
		} catch (IOException e) {
			if (!Thread.currentThread().isInterrupted()) {
				callback.a(e);
			}
		}
	}
}
