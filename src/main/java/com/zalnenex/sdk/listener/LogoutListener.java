/*
 * Single callback telling the game that the user has logged out.
 */
package com.zalnenex.sdk.listener;

/** 登出监听器 */
public interface LogoutListener {
	void onLogout();
}
