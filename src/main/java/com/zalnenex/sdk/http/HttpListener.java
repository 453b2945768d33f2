/*
 * The answer to a QUSDK request, on the main thread: onSuccess with the answer's data when its
 * code is 1, else onFailure with the reason. Both do nothing unless overridden.
 */
package com.zalnenex.sdk.http;

import org.json.JSONObject;

public class HttpListener {

	public void onSuccess(JSONObject data) {
	}

	public void onFailure(String msg) {
	}
}
