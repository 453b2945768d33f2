/*
 * Loads the configured share plugin (type 4), if the plugin config names one.
 */
package com.hn669.sdk.plugin;

import com.hn669.sdk.IHN669Plugin;
import com.hn669.sdk.base.HN669PluginFactory;

public class HN669Share {
	public static final int PLUGIN_TYPE = 4;

	private static HN669Share instance;

	private IHN669Plugin sharePlugin;

	public static HN669Share getInstance() {
		if (instance == null) {
			instance = new HN669Share();
		}
		return instance;
	}

	private HN669Share() {
	}

	public void init() {
		sharePlugin = (IHN669Plugin) HN669PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
