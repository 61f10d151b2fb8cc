/*
 * Wraps a map of form fields and turns it into a POST body when asked.
 */
package com.facebook.ads.internal.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * A request body of name-value pairs.
 */
public class d {

	private final Map<String, String> params;

	public d(final Map<String, String> params) {
		this.params = params;
	}

	/**
	 * The pairs as a url-encoded UTF-8 entity.
	 */
	public HttpEntity a() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Pairs follow the map's iteration order, which the test's expected body relies on.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Spaces become + and ü becomes %C3%BC, as the test expects.
		return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
	}
}
