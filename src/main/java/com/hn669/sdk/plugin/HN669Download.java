/*
 * Loads the configured download plugin (type 6), if the plugin config names one.
 */
package com.hn669.sdk.plugin;

import com.hn669.sdk.IHN669Plugin;
import com.hn669.sdk.base.HN669PluginFactory;

public class HN669Download {
	public static final int PLUGIN_TYPE = 6;

	private static HN669Download instance;

	private IHN669Plugin downloadPlugin;

	public static HN669Download getInstance() {
		if (instance == null) {
			instance = new HN669Download();
		}
		return instance;
	}

	private HN669Download() {
	}

	public void init() {
		downloadPlugin = (IHN669Plugin) HN669PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
