/*
 * Records the name of each proxy application callback it receives in the shared static calls list,
 * so a test can check which callbacks ran and in what order.
 */
package com.hn669.sdk;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/** An application listener the meta-data can name; it records what HN669SDK calls. */
public class HN669TestAppListener implements IHN669ApplicationListener {
	static final List<String> calls = new ArrayList<String>();

	public void onProxyAttachBaseContext(Context base) {
		calls.add("attach");
	}

	public void onProxyCreate() {
		calls.add("create");
	}

	public void onProxyConfigurationChanged(Configuration config) {
		calls.add("configuration");
	}

	public void onProxyTerminate() {
		calls.add("terminate");
	}
}
