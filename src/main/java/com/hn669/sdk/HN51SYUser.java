/*
 * User plugin whose constructor initialises the third-party SDK from the shared SDK params, so
 * HN669SDK must already have loaded them; each user action forwards to HN51SYSDK.
 */
package com.hn669.sdk;

import android.app.Activity;

import com.hn669.sdk.utils.Arrays;

public class HN51SYUser extends HN669UserAdapter {

	
	/**
	 * Only these names are reported as supported by isSupportMethod.
	 */
	private String[] supportedMethods = new String[] {
		"login", 
		"logout", 
		"switchLogin",
		"exit",
		"submitExtraData",
	};
	
	public HN51SYUser(Activity context) {
		HN51SYSDK.getInstance().initSDK(HN669SDK.getInstance().getSDKParams());
	}
	@Override
	public void login() {
		HN51SYSDK.getInstance().login();
	}
	@Override
	public void switchLogin() {
		HN51SYSDK.getInstance().switchLogin();
	}
	@Override
	public void logout() {
		HN51SYSDK.getInstance().logout();
	}
	@Override
	public void submitExtraData(HN669UserExtraData data) {
		HN51SYSDK.getInstance().submitGameData(data);
	}
	@Override
	public void exit() {
		HN51SYSDK.getInstance().exit();
	}
	@Override
	public boolean isSupportMethod(String name) {
		return Arrays.contain(supportedMethods, name);
	}
}
