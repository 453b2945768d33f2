/*
 * The auth request's form fields.
 */
package com.hn669.sdk.http.params;

import java.util.HashMap;
import java.util.Map;

public class LoginRequestParams {

	/**
	 * A HashMap, so form fields are posted in no fixed order, and setting a key twice keeps the
	 * last value.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public void setAppID(String appID) {
		params.put("appID", appID);
	}

	public void setChannelID(String channelID) {
		params.put("channelID", channelID);
	}

	public void setSubChannelID(String subChannelID) {
		params.put("subChannelID", subChannelID);
	}

	public void setExtension(String extension) {
		params.put("extension", extension);
	}

	public void setSdkVersionCode(String sdkVersionCode) {
		params.put("sdkVersionCode", sdkVersionCode);
	}

	public void setDeviceID(String deviceID) {
		params.put("deviceID", deviceID);
	}

	/**
	 * Returns the live map, not a copy; setters called after a request is queued can change what
	 * the worker thread posts.
	 */
	public Map<String, String> toMap() {
		return params;
	}
}
