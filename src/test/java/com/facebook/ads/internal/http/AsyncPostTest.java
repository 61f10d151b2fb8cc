/*
 * Drives a against a local JDK HttpServer on a free loopback port and checks what reaches the
 * server and the callback. It covers the headers and the form-encoded body, a gzip answer handed
 * on inflated, a refused connection that arrives as an IOException, and silence after a(true) is
 * called mid-request. Answers come from pool threads, so the callback queues them and each test
 * polls the queue with a timeout.
 */
package com.facebook.ads.internal.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.facebook.ads.internal.e;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncPostTest {

    private HttpServer server;
    private String url;
    private a client;
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    private final c callback = new c() {
        @Override
        public void a(int statusCode, String body) {
            answers.add(statusCode + " " + body);
        }

        @Override
        public void a(Exception exception) {
            answers.add(exception);
        }
    };

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, and the URL is built from the address actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/ads";
        // A new a per test, given the application context and an empty e.
        client = new a(RuntimeEnvironment.getApplication(), new e());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static d body() {
        // Insertion order is kept, so the body reads name first, then city.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("name", "a b");
        fields.put("city", "Zürich");
        return new d(fields);
    }

    @Test
    public void postsTheFieldsAndHandsOnTheInflatedGzipAnswer() throws Exception {
        final Map<String, String> seen = new LinkedHashMap<String, String>();
        server.createContext("/ads", exchange -> {
            seen.put("encoding", exchange.getRequestHeaders().getFirst("Accept-Encoding"));
            seen.put("agent", exchange.getRequestHeaders().getFirst("User-Agent"));
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // Length 0 asks for a chunked response; closing the gzip stream finishes both the
            // compressed data and the exchange.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write("welcome".getBytes("UTF-8"));
            }
        });
        client.a(url, body(), callback);
        assertEquals("200 welcome", answers.poll(10, TimeUnit.SECONDS));
        assertEquals("gzip", seen.get("encoding"));
        // Checks the package/version part and the versions part of the user agent; whatever
        // follows LC/ is left unchecked.
        assertTrue(seen.get("agent"), seen.get("agent").contains("[com.Valtarel.stck/1.0] FacebookADsSDK/4.2.0 (AB/1;AV/1.0;BV/"
                + Build.VERSION.RELEASE + ";LC/"));
        // The space is sent as + and ü as its two UTF-8 bytes, percent-escaped.
        assertEquals("name=a+b&city=Z%C3%BCrich", seen.get("body"));
    }

    @Test
    public void aRefusedConnectionReachesTheFailure() throws Exception {
        // With the server stopped nothing listens on the port, so the connection is refused.
        server.stop(0);
        client.a(url, body(), callback);
        assertTrue(answers.poll(20, TimeUnit.SECONDS) instanceof IOException);
    }

    @Test
    public void aCancelledRequestIsNeverAnswered() throws Exception {
        final CountDownLatch arrived = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Holds the exchange until released, so a(true) is called while the request is still in
        // flight.
        server.createContext("/ads", exchange -> {
            arrived.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // answer anyway
            }
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        client.a(url, body(), callback);
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        // Called while the handler still waits; the server answers only after this.
        client.a(true);
        release.countDown();
        // Two seconds without an answer count as the callback never being called.
        assertNull(answers.poll(2, TimeUnit.SECONDS));
    }
}
