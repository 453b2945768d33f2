/*
 * The game's account calls, handed to the configured user plugin when it supports them.
 */
package com.hn669.sdk.plugin;

import com.hn669.sdk.HN669UserExtraData;
import com.hn669.sdk.IHN669User;
import com.hn669.sdk.base.HN669PluginFactory;

public class HN669User {

	private static HN669User instance;

	/**
	 * Null before init and whenever HN669PluginFactory returns null because the plugin isn't
	 * configured or can't be built.
	 */
	private IHN669User userPlugin;

	public static HN669User getInstance() {
		if (instance == null) {
			instance = new HN669User();
		}
		return instance;
	}

	private HN669User() {
	}

	public void init() {
		// Takes the class named for IHN669User's plugin type in the plugin config.
		userPlugin = (IHN669User) HN669PluginFactory.getInstance().initPlugin(IHN669User.PLUGIN_TYPE);
	}

	/**
	 * Gate for every forwarded call: with no plugin it is false, so each call below quietly does
	 * nothing.
	 */
	public boolean isSupport(String method) {
		return userPlugin != null && userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (isSupport("login")) {
			userPlugin.login();
		}
	}

	public void switchLogin() {
		if (isSupport("switchLogin")) {
			userPlugin.switchLogin();
		}
	}

	public void logout() {
		if (isSupport("logout")) {
			userPlugin.logout();
		}
	}

	public void exit() {
		if (isSupport("exit")) {
			userPlugin.exit();
		}
	}

	public boolean showAccountCenter() {
		// Short-circuits, so the plugin's showAccountCenter runs only when supported; otherwise
		// the game gets false.
		return isSupport("showAccountCenter") && userPlugin.showAccountCenter();
	}

	public void submitExtraData(HN669UserExtraData data) {
		if (isSupport("submitExtraData")) {
			userPlugin.submitExtraData(data);
		}
	}
}
