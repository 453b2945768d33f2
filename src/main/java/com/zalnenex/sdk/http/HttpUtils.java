/*
 * QUSDK's requests: a form POST off the main thread with the app id, UDID, app version and
 * channel added, answered to the listener (when there is one) on the main thread.
 */
package com.zalnenex.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.hn669.sdk.utils.HN669HttpUtils;
import com.quanelia.sdk.utils.ResUtils;
import com.zalnenex.sdk.QUSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

	public static void post(final String url, Map<String, String> params, final HttpListener listener) {
		final Map<String, String> all = new HashMap<String, String>(params);
		all.put("app_id", QUSDK.getAppId() + "");
		all.put("udid", QUSDK.getUDID());
		all.put("version", QUSDK.getAppVersion());
		all.put("channel", QUSDK.getChannel());
		final String error = QUSDK.getContext().getString(ResUtils.getStringIdentifier(QUSDK.getContext(), "qdazzle_netwrok_error"));

		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = HN669HttpUtils.httpPost(url, all);
				if (listener == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						JSONObject answer = null;
						try {
							answer = new JSONObject(result);
						} catch (Exception e) {
						}
						if (answer == null) {
							listener.onFailure(error);
						} else if (answer.optInt("code") == 1) {
							listener.onSuccess(answer.optJSONObject("data") == null ? new JSONObject() : answer.optJSONObject("data"));
						} else {
							listener.onFailure(answer.optString("msg", error));
						}
					}
				});
			}
		}).start();
	}
}
