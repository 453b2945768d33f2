/*
 * An HTTP request's callbacks; HttpEngine calls them from its worker thread and this class moves
 * them onto the main thread.
 */
package com.hn669.sdk.http.handler;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncResponseHandler {

	/**
	 * Bound to the main looper whatever thread builds the handler, so every callback runs on the
	 * main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * All three senders post to the same Handler, whose queue is FIFO, so onAsyncSendRequest is
	 * delivered before the result of the same task.
	 */
	public final void sendRequest(final int taskId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onAsyncSendRequest(taskId);
			}
		});
	}

	public final void sendResponseSuccess(final int taskId, final String response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onAsyncResponseSuccess(taskId, response);
			}
		});
	}

	public final void sendException(final int taskId, final Exception e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onAsyncException(taskId, e);
			}
		});
	}

	/**
	 * Implementations must not block: they run on the main thread.
	 */
	public abstract void onAsyncSendRequest(int taskId);

	public abstract void onAsyncResponseSuccess(int taskId, String response);

	public abstract void onAsyncCancel(int taskId);

	public abstract void onAsyncException(int taskId, Exception e);
}
