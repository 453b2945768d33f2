/*
 * Loads the app's info from QUSDK's server at initialize and keeps its name, which the login
 * dialogs show as their title.
 */
package com.zalnenex.sdk.c;

import com.zalnenex.sdk.QUSDK;
import com.zalnenex.sdk.d.a;
import com.zalnenex.sdk.http.HttpListener;
import com.zalnenex.sdk.http.HttpUtils_2;

import org.json.JSONObject;

import java.util.HashMap;

public class b {

	public void a() {
		HttpUtils_2.post("http://sdk.gamecenter.example/api/app_info", new HashMap<String, String>(),
				new HttpListener() {
					@Override
					public void onSuccess(JSONObject data) {
						a.a(QUSDK.getContext()).a("app_name", data.optString("app_name"));
					}
				});
	}
}
