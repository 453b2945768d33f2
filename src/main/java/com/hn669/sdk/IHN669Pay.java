/*
 * Pay plugins' contract; 2 keys them in the plugin config.
 */
package com.hn669.sdk;

public interface IHN669Pay extends IHN669Plugin {
	static final int PLUGIN_TYPE = 2;

	public void pay(HN669PayParams payInfo);
}
