/*
 * Builds one Apache HttpClient with pooled, thread-safe connections, fixed timeouts, a composed
 * User-Agent and http/https schemes, then runs POST requests on a static cached thread pool. On
 * the way out, a request interceptor adds gzip negotiation and the extra headers. On the way in, a
 * response interceptor swaps gzip bodies for an inflating wrapper. The public a overloads funnel
 * into the protected one, which submits the work and files its Future under the Context given to
 * the constructor. That record is what lets a(boolean) cancel everything this instance started.
 */
package com.facebook.ads.internal.http;

import android.content.Context;

import com.facebook.ads.internal.util.g;
import com.facebook.ads.internal.util.h;
import com.facebook.ads.internal.util.p;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class a {

	/**
	 * Static, so the thread factory and the pool below are shared by every instance rather than
	 * created per client.
	 */
	private final static p threadFactory = new p();
	/**
	 * A cached pool starts a new thread when none is idle and reuses idle ones, so concurrent
	 * requests are not queued behind each other.
	 */
	private final static ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool(threadFactory);

	private final DefaultHttpClient	httpClient;

	/**
	 * WeakHashMap keys let an entry vanish once its Context is otherwise unreachable. The Futures
	 * are held weakly, so finished ones nobody references can be collected and later show up as
	 * cleared references.
	 */
	private final Map<Context, List<WeakReference<Future<?>>>> requestMap;

	/**
	 * Fixed at construction; every request this instance submits is filed and cancelled under this
	 * one Context.
	 */
	private Context requestContext;

	/**
	 * The request interceptor reads this map although it is assigned only at the end of the
	 * constructor; interceptors run when a request executes, after construction has finished.
	 */
	private final Map<String, String> clientHeaderMap;
	
	public a(final Context context, final com.facebook.ads.internal.e config) {

		this.requestContext = context;

		final BasicHttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter(
			"http.protocol.cookie-policy",
			"compatibility"
		);
		
		// Caps the wait for a free pooled connection at 10,000 ms; the socket read and connect
		// timeouts below use the same 10 s.
		ConnManagerParams.setTimeout(httpParams, 10000);
		// The per-route limit equals the total of 100, so requests to a single host may take the
		// whole pool.
		ConnManagerParams.setMaxConnectionsPerRoute(
			httpParams,
			new ConnPerRouteBean(100)
		);
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);

		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        // The User-Agent is h.a's text, then an SDK token, then a parenthesised list of the three
        // dto.e fields tagged AB, AV and BV and the default locale, e.g. "...;LC/en_US)".
        String userAgent = h.a(context, config) + " FacebookADsSDK/4.2.0 " + "(AB/" + com.facebook.ads.internal.dto.e.appBuild + ";AV/" + com.facebook.ads.internal.dto.e.appVersion + ";BV/" + com.facebook.ads.internal.dto.e.osVersion + ";LC/" + Locale.getDefault().toString() + ")";
		HttpProtocolParams.setUserAgent(httpParams, userAgent);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		final SchemeRegistry registry = new SchemeRegistry();
		registry.register(
			new Scheme(
				"http",
				PlainSocketFactory.getSocketFactory(),
				80
			)
		);
		
		// Both branches register "https" on port 443 with the default SSLSocketFactory. The g.a()
		// branch also sets the content charset to UTF-8 and swallows any exception, in which case
		// no https scheme is registered.
		if (g.a()) {
			registerHttpsScheme(httpParams, registry);
		} else {
			registry.register(
				new Scheme(
					"https",
					SSLSocketFactory.getSocketFactory(),
					443
				)
			);
		}

		// A thread-safe manager is needed because pool threads use the single httpClient
		// concurrently.
		final ThreadSafeClientConnManager clientConnManager =
			new ThreadSafeClientConnManager(
				httpParams,
				registry
			);

		httpClient = new DefaultHttpClient(clientConnManager, httpParams);
		httpClient.addRequestInterceptor(
			new HttpRequestInterceptor() {

				@Override
				public void process(
					final HttpRequest request,
					final HttpContext context) {
					// A caller's own Accept-Encoding is kept; gzip is only offered when none was
					// set.
					if (!request.containsHeader("Accept-Encoding")) {
						request.addHeader("Accept-Encoding", "gzip");
					}
					// Headers from clientHeaderMap go on every request through addHeader, so a name the
					// request already carries is sent twice.
					for(String name : clientHeaderMap.keySet()) {
						request.addHeader(name, clientHeaderMap.get(name));
					}
				}
				}
			);
			httpClient.addResponseInterceptor(
				new HttpResponseInterceptor() {

					@Override
					public void process(
						final HttpResponse response,
						final HttpContext context) {

						final HttpEntity entity = response.getEntity();
						// Responses with no body or no Content-Encoding header pass through
						// unchanged.
						if (entity == null) {
							return;
						}

						final Header encoding = entity.getContentEncoding();
						if (encoding == null) {
							return;
						}

						// The first element named gzip, case-insensitively, causes one wrap and
						// ends the scan. So "gzip, identity" is wrapped exactly once.
						for (HeaderElement element : encoding.getElements()) {
							if (element.getName().equalsIgnoreCase("gzip")) {
								response.setEntity(
								new InflatingEntity(
									response.getEntity()
								)
							);
							return;
						}
					}
				}
			}
		);
		
		requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
		
		clientHeaderMap = new HashMap<String, String>();

	}

	/**
	 * A null body yields a null entity, which addEntityToRequestBase then leaves off, so the POST
	 * goes out without a body.
	 */
	private HttpEntity paramsToEntity(final d requestBody) {
		return requestBody != null ?
			requestBody.a() :
			null;
	}

	private HttpEntityEnclosingRequestBase addEntityToRequestBase(
		final HttpEntityEnclosingRequestBase outgoing,
		final HttpEntity body) {
		if (body != null) {
			outgoing.setEntity(body);
		}

		return outgoing;
	}

	private void registerHttpsScheme(
		final BasicHttpParams httpParams,
		final SchemeRegistry registry) {
		try {
			final SSLSocketFactory factory =
				SSLSocketFactory.getSocketFactory();
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

			registry.register(new Scheme("https", factory, 443));
		} catch (Exception e) {
			// ignore exception
		}
	}

	public void a(
		final String endpoint,
		final d requestBody,
		final c callback) {
		// Passes a null content type, so the protected overload adds no Content-Type header for
		// these requests.
		a(
			endpoint,
			paramsToEntity(requestBody),
			null /* contentType */,
			callback
		);
	}

	public void a(
		final String endpoint,
		final HttpEntity  requestBody,
		final String contentType,
		final c callback) {

		// Every request from the public overloads is a POST to the endpoint.
		a(
			httpClient,
			addEntityToRequestBase(new HttpPost(endpoint), requestBody),
			contentType,
			callback
		);

	}

	protected void a(
		final DefaultHttpClient client,
		final HttpUriRequest uriRequest,
		final String contentType,
		final c callback) {

		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}

		// Each request gets its own synchronised context, so cookie or auth state is not shared
		// between concurrent requests.
		final HttpContext context = new SyncBasicHttpContext(new BasicHttpContext());

		final b request = new b(
			client,
			context,
			uriRequest,
			callback
		);

		// The request is submitted before it is recorded, so it may already be running or finished
		// when it enters the list.
		Future<?> requestFuture = threadPool.submit(request);
		List<WeakReference<Future<?>>> requestList = requestMap.get(requestContext);
		// The list is created lazily on the first request for this Context.
		if (requestList == null) {
			requestList = new LinkedList<WeakReference<Future<?>>>();
			requestMap.put(requestContext, requestList);
		}
		requestList.add(new WeakReference<Future<?>>(requestFuture));

	}

	/**
	 * Cancels every recorded Future still reachable; cleared references are skipped. With false,
	 * running requests are allowed to finish and only ones not yet started are stopped. The map
	 * entry is then removed, so a second call cancels nothing until new requests are made.
	 */
	public void a(boolean mayInterruptIfRunning) {
		List<WeakReference<Future<?>>> requestList = requestMap.get(requestContext);
		if (requestList != null) {
			for (WeakReference<Future<?>> requestRef : requestList) {
				Future<?> request = requestRef.get();
				if (request != null) {
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
		requestMap.remove(requestContext);
	}

	private static class InflatingEntity extends HttpEntityWrapper {

		public InflatingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException {
			// Each call wraps a fresh GZIPInputStream over the wrapped entity's stream, so the
			// caller reads decompressed bytes.
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			// -1 reports the length as unknown, because the header's length counts compressed
			// bytes, not the inflated ones returned here.
			return -1;
		}

	}

}
