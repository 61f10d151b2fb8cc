/*
 * Names each new thread with a rising count starting at 1 and marks it as a daemon.
 */
package com.facebook.ads.internal.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbered daemon threads for the http client's pool.
 */
public class p implements ThreadFactory {

	private final AtomicInteger threadCount = new AtomicInteger();

	@Override
	public Thread newThread(final Runnable runnable) {
		Thread thread = new Thread(runnable, "ads-http #" + threadCount.incrementAndGet());
		// A daemon thread, so idle pool threads do not keep the JVM alive.
		thread.setDaemon(true);
		return thread;
	}
}
