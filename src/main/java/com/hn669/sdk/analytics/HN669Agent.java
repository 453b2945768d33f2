/*
 * HN669's own analytics: init reports the game's start to the analytics URL, off the main thread.
 */
package com.hn669.sdk.analytics;

import android.app.Activity;

import com.hn669.sdk.HN669SDK;
import com.hn669.sdk.log.Log;
import com.hn669.sdk.utils.HN669GUtils;
import com.hn669.sdk.utils.HN669HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class HN669Agent {

	private static HN669Agent instance;

	public static HN669Agent getInstance() {
		if (instance == null) {
			instance = new HN669Agent();
		}
		return instance;
	}

	private HN669Agent() {
	}

	public void init(Activity context) {
		// The params and URL are read on the calling thread, so the report carries the IDs current
		// at init even if they change before the post runs.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("appID", String.valueOf(HN669SDK.getInstance().getAppID()));
		params.put("channelID", String.valueOf(HN669SDK.getInstance().getCurrChannel()));
		params.put("subChannelID", String.valueOf(HN669SDK.getInstance().getSubChannel()));
		params.put("deviceID", HN669GUtils.getDeviceID(context));
		final String url = HN669SDK.getInstance().getAnalyticsURL();
		// The post runs on a fresh thread because Android forbids network calls on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// httpPost returns null on any failure; the result is only logged and never
				// retried.
				Log.d("HN669SDK", "The start report result is " + HN669HttpUtils.httpPost(url, params));
			}
		}).start();
	}
}
