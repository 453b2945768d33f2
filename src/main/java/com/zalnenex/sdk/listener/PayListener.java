/*
 * Callback for how a payment ended: success, failure or cancel.
 */
package com.zalnenex.sdk.listener;

/** 支付监听器 */
public interface PayListener {
	void onPaySuccess();
	void onPayFailure();
	void onPayCancel();
}
