/*
 * Runs HN669's server requests one at a time on a worker thread and reports them to the
 * request's AsyncResponseHandler.
 */
package com.hn669.sdk.http;

import com.hn669.sdk.http.handler.AsyncResponseHandler;
import com.hn669.sdk.http.params.LoginRequestParams;
import com.hn669.sdk.utils.HN669HttpUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpEngine {

	private static HttpEngine instance;

	/**
	 * One worker thread, so requests run one at a time in the order post was called.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Guarded by the synchronized post, so ids are unique and increasing: the first request gets
	 * 1, the next 2.
	 */
	private int taskCount;

	public static synchronized HttpEngine getInstance() {
		if (instance == null) {
			instance = new HttpEngine();
		}
		return instance;
	}

	private HttpEngine() {
	}

	public int login(String url, LoginRequestParams params, AsyncResponseHandler handler) {
		return post(url, params.toMap(), handler);
	}

	private synchronized int post(final String url, final Map<String, String> params, final AsyncResponseHandler handler) {
		final int taskId = ++taskCount;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The handler hears the start before the POST begins; both calls are posted to the
				// main thread in this order.
				handler.sendRequest(taskId);
				String response = HN669HttpUtils.httpPost(url, params);
				// httpPost gives null for any failure or non-200 answer, turned here into an
				// IOException.
				if (response == null) {
					handler.sendException(taskId, new IOException("The request to " + url + " failed."));
				} else {
					handler.sendResponseSuccess(taskId, response);
				}
			}
		});
		// Returned at once, before the request has run.
		return taskId;
	}
}
