/*
 * The developer's SDK params, read by HN669PluginFactory from the assets file. Lookups of a
 * missing key give "", 0 or false.
 */
package com.hn669.sdk;

import java.util.Properties;

public class HN669SDKParams {

	private final Properties configs;

	public HN669SDKParams(Properties configs) {
		this.configs = configs;
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public String getString(String key) {
		return configs.getProperty(key, "");
	}

	public int getInt(String key) {
		String value = getString(key).trim();
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	public boolean getBoolean(String key) {
		return "true".equalsIgnoreCase(getString(key).trim());
	}
}
