/*
 * HN669's log: prints through android.util.Log from init until destory.
 */
package com.hn669.sdk.log;

import android.content.Context;

public class Log {

	/**
	 * False until init, so anything logged earlier is dropped.
	 */
	private static boolean enabled;

	public static void init(Context context) {
		enabled = true;
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			android.util.Log.e(tag, msg);
		}
	}

	/**
	 * After this, d and e print nothing until init is called again.
	 */
	public static void destory() {
		enabled = false;
	}
}
