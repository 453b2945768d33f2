/*
 * Loads the app's info from QUSDK's server at initialize and keeps its name, which the login
 * dialogs show as their title.
 */
package com.zalnenex.sdk.c;

import com.zalnenex.sdk.QUSDK;
import com.zalnenex.sdk.d.PreferenceStore;
import com.zalnenex.sdk.http.HttpListener;
import com.zalnenex.sdk.http.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class AppInfoLoader {

	public void load() {
		HttpUtils.post("http://sdk.gamecenter.example/api/app_info", new HashMap<String, String>(),
				new HttpListener() {
					@Override
					public void onSuccess(JSONObject data) {
						PreferenceStore.of(QUSDK.getContext()).put("app_name", data.optString("app_name"));
					}
				});
	}
}
