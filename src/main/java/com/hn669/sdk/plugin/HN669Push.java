/*
 * Loads the configured push plugin (type 3), if the plugin config names one.
 */
package com.hn669.sdk.plugin;

import com.hn669.sdk.IHN669Plugin;
import com.hn669.sdk.base.HN669PluginFactory;

public class HN669Push {
	public static final int PLUGIN_TYPE = 3;

	private static HN669Push instance;

	private IHN669Plugin pushPlugin;

	public static HN669Push getInstance() {
		if (instance == null) {
			instance = new HN669Push();
		}
		return instance;
	}

	private HN669Push() {
	}

	public void init() {
		pushPlugin = (IHN669Plugin) HN669PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
