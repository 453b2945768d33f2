/*
 * Loads the configured analytics plugin (type 5), if the plugin config names one.
 */
package com.hn669.sdk.plugin;

import com.hn669.sdk.IHN669Plugin;
import com.hn669.sdk.base.HN669PluginFactory;

public class HN669Analytics {
	public static final int PLUGIN_TYPE = 5;

	private static HN669Analytics instance;

	private IHN669Plugin analyticsPlugin;

	public static HN669Analytics getInstance() {
		if (instance == null) {
			instance = new HN669Analytics();
		}
		return instance;
	}

	private HN669Analytics() {
	}

	public void init() {
		analyticsPlugin = (IHN669Plugin) HN669PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
