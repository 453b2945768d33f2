/*
 * Callback run once the splash has been shown and closed.
 */
package com.zalnenex.sdk.listener;

/** 开屏界面监听器 */
public interface SplashListener {
	void onSplashComplete();
}
