/*
 * What the game hears from HN669SDK.
 */
package com.hn669.sdk.base;

import com.hn669.sdk.HN669ProductQueryResult;
import com.hn669.sdk.verify.HN669Token;

import java.util.List;

/**
 * HN669Pay reports a failed order fetch through onResult with code 11.
 */
public interface IHN669SDKListener {

	public void onResult(int code, String msg);

	public void onLoginResult(String result);

	public void onSwitchAccount();

	public void onSwitchAccount(String result);

	public void onLogout();

	/**
	 * Receives the HN669Token whose success flag says whether the server accepted the login.
	 */
	public void onAuthResult(HN669Token authResult);

	public void onProductQueryResult(List<HN669ProductQueryResult> products);
}
